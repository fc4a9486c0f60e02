// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.ftp;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ftp.impl.FtpConnectionImpl;
import com.ixvitix.api.server.connection.impl.ServerServices;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Opens FTP sessions with the server of a connection, on the FTP port its HELLO announced. */
public class FtpConnectionSource {

    private static final Logger log = LoggerFactory.getLogger(FtpConnectionSource.class);
    public static final String USER = "picmedia";
    public static final String PASSWORD = "<FTP_PASSWORD>";
    public static final int TIMEOUT_MS = 10000;

    private final ServerConnection connection;

    public FtpConnectionSource(ServerConnection connection) {
        this.connection = connection;
    }

    /** A new logged-in session; the caller closes it. An IOException when the connection is not open. */
    public FtpConnection getOpenConnection() throws IOException {
        ServerInfo info = connection.getServerInfo();
        if (info == null || !connection.isOpen()) {
            throw new IOException("Not connected to " + connection.getServerAddress());
        }
        String port = info.getField("ftp");
        String host = connection.getServerAddress().getIp();
        FtpConnectionImpl ftp = new FtpConnectionImpl(host, USER, PASSWORD,
                port == null ? null : Integer.valueOf(port), TIMEOUT_MS);
        if (ServerServices.isLogging(connection, "FtpActivity")) {
            log.info("Opening FTP session with {}:{}", host, port);
        }
        ftp.connectAndLogin();
        return ftp;
    }
}
