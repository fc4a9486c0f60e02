// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file;

import com.ixvitix.api.file.FileSystemException;
import com.ixvitix.api.server.connection.ServerCommandException;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionException;
import com.ixvitix.api.server.connection.ftp.FtpConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnectionSource;
import com.ixvitix.api.server.connection.impl.ServerServices;
import com.ixvitix.api.server.message.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server's files: roots, stat and mkdir over the text protocol ({@code FILE_ROOTS}, {@code FILE_STAT},
 * {@code MKDIR}), listing and removal over FTP.
 */
public class FileManager {

    private static final Logger log = LoggerFactory.getLogger(FileManager.class);
    static final long TIMEOUT_MS = 10000;

    private final ServerConnection connection;
    private final FtpConnectionSource ftp;

    public FileManager(ServerConnection connection, FtpConnectionSource ftp) {
        this.connection = connection;
        this.ftp = ftp;
    }

    public ServerFileRep[] roots() {
        List<ServerFileRep> roots = new ArrayList<>();
        for (String line : connection.requestLines("FILE_ROOTS", "", TIMEOUT_MS)) {
            if (line.startsWith("ROOT ")) {
                roots.add(new ServerFileRep(this, WireFormat.decode(line.substring(5))));
            }
        }
        return roots.toArray(new ServerFileRep[0]);
    }

    /** A FileManagerException when the server cannot be asked. */
    public ServerFileStat stat(String path) {
        String[] w;
        try {
            w = connection.request("FILE_STAT", WireFormat.encode(path), TIMEOUT_MS).split(" ");
        } catch (ServerConnectionException e) {
            throw new FileManagerException("Failed to stat " + path + ": " + e.getMessage(), e);
        }
        if (logging()) {
            log.info("stat {}: {}", path, String.join(" ", w));
        }
        return w[0].equals("1") ? new ServerFileStat(true, w[1].equals("1"), Long.parseLong(w[2]), Long.parseLong(w[3]))
                : ServerFileStat.NOT_FOUND;
    }

    /** False when the server refuses (e.g. the path exists); a FileManagerException when it cannot be asked. */
    public boolean mkdir(String path) {
        try {
            connection.request("MKDIR", WireFormat.encode(path), TIMEOUT_MS);
            if (logging()) {
                log.info("mkdir {}", path);
            }
            return true;
        } catch (ServerCommandException e) {
            log.info("Server refused to create {}: {}", path, e.getMessage());
            return false;
        } catch (ServerConnectionException e) {
            throw new FileManagerException("Failed to create " + path + ": " + e.getMessage(), e);
        }
    }

    /** The entries of a directory; a FileSystemException when it cannot be listed. */
    ServerFileRep[] list(ServerFileRep dir) {
        String path = dir.getAbsolutePath();
        try {
            FtpConnection c = ftp.getOpenConnection();
            try {
                FTPFile[] files = c.listDirectory(path);
                List<ServerFileRep> reps = new ArrayList<>(files.length);
                for (FTPFile f : files) {
                    if (!f.getName().equals(".") && !f.getName().equals("..")) {
                        ServerFileStat stat = new ServerFileStat(true, f.isDirectory(), f.getSize(),
                                f.getTimestamp() == null ? 0 : f.getTimestamp().getTimeInMillis());
                        reps.add(new ServerFileRep(this, dir.childPath(f.getName()), stat));
                    }
                }
                if (logging()) {
                    log.info("list {}: {} entries", path, reps.size());
                }
                return reps.toArray(new ServerFileRep[0]);
            } finally {
                c.close();
            }
        } catch (IOException e) {
            throw new FileSystemException("Failed to list [" + path + "]: " + e.getMessage(), e);
        }
    }

    /** Removes a file or an empty directory; a FileSystemException when that fails. */
    void remove(String path, boolean directory) {
        try {
            FtpConnection c = ftp.getOpenConnection();
            try {
                if (!(directory ? c.removeDirectory(path) : c.delete(path))) {
                    throw new FileSystemException("Server refused to remove [" + path + "]");
                }
                if (logging()) {
                    log.info("removed {}", path);
                }
            } finally {
                c.close();
            }
        } catch (IOException e) {
            throw new FileSystemException("Failed to remove [" + path + "]: " + e.getMessage(), e);
        }
    }

    private boolean logging() {
        return ServerServices.isLogging(connection, "FileManagerActivity");
    }
}
