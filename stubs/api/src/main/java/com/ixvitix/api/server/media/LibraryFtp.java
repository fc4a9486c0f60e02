// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.server.media;

import com.ixvitix.api.server.connection.ServerConnection;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The two FTP transfers of the media library file, with Commons Net on the port the server named
 * in its hello ({@code ftp=}). Kept here until the api has its FTP connection classes.
 */
final class LibraryFtp {

    static final String USER = "picmedia";
    static final String PASSWORD = "<FTP_PASSWORD>";
    private static final int TIMEOUT_MS = 10_000;

    private LibraryFtp() {
    }

    private interface Session<T> {
        T run(FTPClient ftp) throws IOException;
    }

    private static <T> T session(ServerConnection connection, Session<T> work) throws IOException {
        String port = connection.getServerInfo().getField("ftp");
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(TIMEOUT_MS);
        ftp.setDefaultTimeout(TIMEOUT_MS);
        try {
            ftp.connect(connection.getServerAddress().getHost(), port == null ? FTP.DEFAULT_PORT : Integer.parseInt(port));
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(USER, PASSWORD)) {
                throw new IOException("FTP login refused: " + ftp.getReplyString());
            }
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            T result = work.run(ftp);
            ftp.logout();
            return result;
        } finally {
            if (ftp.isConnected()) {
                ftp.disconnect();
            }
        }
    }

    /** The file's bytes, or null when it does not exist. */
    static byte[] download(ServerConnection connection, String path) throws IOException {
        return session(connection, ftp -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (ftp.retrieveFile(path, out)) {
                return out.toByteArray();
            }
            if (ftp.getReplyCode() == FTPReply.FILE_UNAVAILABLE) {
                return null;
            }
            throw new IOException("FTP download of " + path + " failed: " + ftp.getReplyString());
        });
    }

    static void upload(ServerConnection connection, String path, byte[] data) throws IOException {
        session(connection, ftp -> {
            if (!ftp.storeFile(path, new ByteArrayInputStream(data))) {
                throw new IOException("FTP upload of " + path + " failed: " + ftp.getReplyString());
            }
            return null;
        });
    }
}
