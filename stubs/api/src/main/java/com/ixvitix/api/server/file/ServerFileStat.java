// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file;

/** What the server knows about one path: whether it exists, is a directory, its size and modification time. */
public final class ServerFileStat {

    static final ServerFileStat NOT_FOUND = new ServerFileStat(false, false, 0, 0);

    private final boolean found;
    private final boolean directory;
    private final long size;
    private final long lastModified;

    ServerFileStat(boolean found, boolean directory, long size, long lastModified) {
        this.found = found;
        this.directory = directory;
        this.size = size;
        this.lastModified = lastModified;
    }

    public boolean isFound() {
        return found;
    }

    public boolean isDirectory() {
        return directory;
    }

    public long getSize() {
        return size;
    }

    /** Milliseconds since the epoch. */
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public String toString() {
        return found ? (directory ? "dir" : "file " + size + " B") + " @" + lastModified : "not found";
    }
}
