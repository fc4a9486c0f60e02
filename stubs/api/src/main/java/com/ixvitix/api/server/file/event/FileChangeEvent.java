// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file.event;

import java.util.EventObject;

/** A file or directory on the server was created, deleted or modified. */
public class FileChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public enum Kind {
        CREATED,
        DELETED,
        MODIFIED
    }

    private final Kind kind;
    private final String path;

    public FileChangeEvent(Object source, Kind kind, String path) {
        super(source);
        this.kind = kind;
        this.path = path;
    }

    public Kind getKind() {
        return kind;
    }

    /** The absolute server path of the changed file. */
    public String getPath() {
        return path;
    }

    /** The directory that holds the changed file. */
    public String getParentPath() {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    @Override
    public String toString() {
        return "FileChangeEvent[" + kind + " " + path + "]";
    }
}
