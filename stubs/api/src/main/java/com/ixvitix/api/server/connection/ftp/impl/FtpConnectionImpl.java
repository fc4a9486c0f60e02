// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.ftp.impl;

import com.ixvitix.api.server.connection.ftp.FtpConnection;
import com.ixvitix.api.server.connection.transfer.MonitoredInputStream;
import com.ixvitix.api.server.connection.transfer.ServerPorts;
import com.ixvitix.api.server.connection.transfer.TransferMonitor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** An FTP session over Apache Commons Net: passive mode, binary transfers. */
public class FtpConnectionImpl implements FtpConnection {

    private static final Logger log = LoggerFactory.getLogger(FtpConnectionImpl.class);

    private final FTPClient client = new FTPClient();
    private final String host;
    private final String user;
    private final String password;
    private final int port;
    private final int timeoutMs;

    /** A null port means the one the server on that host announced (see {@link ServerPorts}). */
    public FtpConnectionImpl(String host, String user, String password, Integer port, int timeoutMs) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port != null ? port : ServerPorts.ftpPort(host);
        this.timeoutMs = timeoutMs;
    }

    public void connectAndLogin() throws IOException {
        client.setConnectTimeout(timeoutMs);
        client.setDefaultTimeout(timeoutMs);
        client.setDataTimeout(Duration.ofMillis(timeoutMs));
        client.connect(host, port);
        try {
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new IOException("FTP server " + host + ":" + port + " refused: " + client.getReplyString());
            }
            if (!client.login(user, password)) {
                throw new IOException("FTP login to " + host + ":" + port + " failed: " + client.getReplyString());
            }
            client.enterLocalPassiveMode();
            if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
                throw new IOException("FTP binary mode refused: " + client.getReplyString());
            }
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    @Override
    public FTPFile listFile(String path) throws IOException {
        FTPFile f = client.mlistFile(path);
        if (f == null && !FTPReply.isNegativePermanent(client.getReplyCode())) {
            throw new IOException("FTP listing of " + path + " failed: " + client.getReplyString());
        }
        return f;
    }

    @Override
    public FTPFile[] listDirectory(String path) throws IOException {
        FTPFile[] files = client.mlistDir(path);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            throw new IOException("FTP listing of " + path + " failed: " + client.getReplyString());
        }
        return files;
    }

    @Override
    public void upload(File localFile, String path, TransferMonitor monitor) throws IOException {
        try (InputStream in = Files.newInputStream(localFile.toPath())) {
            store(in, localFile.length(), path, monitor);
        }
    }

    @Override
    public void uploadBytesToFile(byte[] content, String path, TransferMonitor monitor) throws IOException {
        store(new ByteArrayInputStream(content), content.length, path, monitor);
    }

    private void store(InputStream in, long size, String path, TransferMonitor monitor) throws IOException {
        for (int i = path.indexOf('/', 1); i > 0; i = path.indexOf('/', i + 1)) {
            client.makeDirectory(path.substring(0, i)); // the folders it goes into (refused where one exists)
        }
        OutputStream out = client.storeFileStream(path);
        if (out == null) {
            throw new IOException("FTP upload to " + path + " refused: " + client.getReplyString());
        }
        boolean copied = false;
        try {
            try (out) {
                new MonitoredInputStream(in, size, monitor).transferTo(out);
            }
            copied = true;
        } finally {
            boolean completed = client.completePendingCommand();
            if (!copied) {
                client.deleteFile(path);
            } else if (!completed) {
                throw new IOException("FTP upload to " + path + " failed: " + client.getReplyString());
            }
        }
    }

    @Override
    public void download(String path, File localFile, TransferMonitor monitor) throws IOException {
        FTPFile f = listFile(path);
        if (f == null) {
            throw new IOException("No file " + path + " on " + host);
        }
        File part = new File(localFile.getPath() + ".part");
        InputStream in = client.retrieveFileStream(path);
        if (in == null) {
            throw new IOException("FTP download of " + path + " refused: " + client.getReplyString());
        }
        boolean copied = false;
        try {
            try (in; OutputStream out = Files.newOutputStream(part.toPath())) {
                new MonitoredInputStream(in, f.getSize(), monitor).transferTo(out);
            }
            copied = true;
        } finally {
            boolean completed = client.completePendingCommand();
            if (copied && completed) {
                Files.move(part.toPath(), localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.deleteIfExists(part.toPath());
                if (copied) {
                    throw new IOException("FTP download of " + path + " failed: " + client.getReplyString());
                }
            }
        }
    }

    @Override
    public boolean delete(String path) throws IOException {
        return client.deleteFile(path);
    }

    @Override
    public boolean removeDirectory(String path) throws IOException {
        return client.removeDirectory(path);
    }

    @Override
    public void close() {
        if (!client.isConnected()) {
            return;
        }
        try {
            client.logout();
        } catch (IOException e) {
            log.debug("FTP logout from {} failed", host, e);
        }
        try {
            client.disconnect();
        } catch (IOException e) {
            log.debug("FTP disconnect from {} failed", host, e);
        }
    }

    @Override
    public String toString() {
        return "FtpConnectionImpl[" + user + "@" + host + ":" + port + "]";
    }
}
