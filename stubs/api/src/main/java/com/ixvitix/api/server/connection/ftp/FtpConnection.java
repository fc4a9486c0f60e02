// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.ftp;

import com.ixvitix.api.server.connection.transfer.TransferMonitor;

import java.io.File;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPFile;

/**
 * One logged-in FTP session with a server; close it when done. Paths are absolute server paths. Transfers report
 * to the monitor (which may be null) and stop with an {@link java.io.InterruptedIOException} when it is cancelled
 * or the thread is interrupted; a stopped upload removes what it wrote, a stopped download leaves no file. An upload
 * makes the folders it writes into.
 */
public interface FtpConnection {

    /** The entry of the file or directory, or null when there is none. */
    FTPFile listFile(String path) throws IOException;

    /** The entries of a directory. */
    FTPFile[] listDirectory(String path) throws IOException;

    void upload(File localFile, String path, TransferMonitor monitor) throws IOException;

    void uploadBytesToFile(byte[] content, String path, TransferMonitor monitor) throws IOException;

    void download(String path, File localFile, TransferMonitor monitor) throws IOException;

    /** Removes a file; false when the server refused (e.g. there is no such file). */
    boolean delete(String path) throws IOException;

    /** Removes an empty directory; false when the server refused. */
    boolean removeDirectory(String path) throws IOException;

    /** Logs out and closes the session; failures are only logged. */
    void close();
}
