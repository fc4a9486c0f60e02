// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file;

import com.ixvitix.api.file.FileRep;

/**
 * A file or directory on the server. What the server says about it is asked once and kept until
 * {@link #invalidate()}; reps listed from a directory start with the listing's data.
 */
public class ServerFileRep extends FileRep {

    private final FileManager fileManager;
    private final String path;
    private volatile ServerFileStat stat;

    public ServerFileRep(FileManager fileManager, String path) {
        this(fileManager, path, null);
    }

    ServerFileRep(FileManager fileManager, String path, ServerFileStat stat) {
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException("Not an absolute server path: " + path);
        }
        this.fileManager = fileManager;
        this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        this.stat = stat;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    /** Forgets what the server said; the next question asks again. */
    public void invalidate() {
        stat = null;
    }

    private ServerFileStat stat() {
        ServerFileStat s = stat;
        if (s == null) {
            s = fileManager.stat(path);
            stat = s;
        }
        return s;
    }

    String childPath(String name) {
        return path.equals("/") ? "/" + name : path + "/" + name;
    }

    @Override
    public String getFileName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String getAbsolutePath() {
        return path;
    }

    @Override
    public String getFileSeparator() {
        return "/";
    }

    @Override
    public boolean isDirectory() {
        return stat().isDirectory();
    }

    @Override
    public boolean isFound() {
        return stat().isFound();
    }

    @Override
    public long getSize() {
        return stat().getSize();
    }

    public long getLastModified() {
        return stat().getLastModified();
    }

    @Override
    public ServerFileRep getParent() {
        if (path.equals("/")) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return new ServerFileRep(fileManager, slash == 0 ? "/" : path.substring(0, slash));
    }

    @Override
    public ServerFileRep getChild(String name) {
        return new ServerFileRep(fileManager, childPath(name));
    }

    @Override
    protected FileRep[] listChildren() {
        return fileManager.list(this);
    }

    @Override
    public boolean isRemovable() {
        return !path.equals("/") && isFound();
    }

    @Override
    public void remove() {
        fileManager.remove(path, isDirectory());
        stat = ServerFileStat.NOT_FOUND;
    }

    @Override
    public ServerFileRep copy() {
        return copyStateTo(new ServerFileRep(fileManager, path, stat));
    }
}
