// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.transfer;

import com.ixvitix.api.server.ServerInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The FTP and HTTP ports each server announced in its HELLO ({@code ftp=}, {@code http=}), by host name and IP,
 * for the clients that are given only a host or a server address. Unknown hosts get the standard ports.
 */
public final class ServerPorts {

    public static final int DEFAULT_FTP_PORT = 21;
    public static final int DEFAULT_HTTP_PORT = 80;

    private record Ports(int ftp, int http) {
    }

    private static final Map<String, Ports> PORTS = new ConcurrentHashMap<>();

    private ServerPorts() {
    }

    /** Records the ports of the server's HELLO under its address's host and IP. */
    public static void register(ServerInfo info) {
        Ports p = new Ports(port(info.getField("ftp"), DEFAULT_FTP_PORT), port(info.getField("http"), DEFAULT_HTTP_PORT));
        PORTS.put(info.getAddress().getHost(), p);
        String ip = info.getAddress().getIp();
        if (ip != null) {
            PORTS.put(ip, p);
        }
    }

    public static int ftpPort(String host) {
        Ports p = PORTS.get(host);
        return p == null ? DEFAULT_FTP_PORT : p.ftp();
    }

    public static int httpPort(String host) {
        Ports p = PORTS.get(host);
        return p == null ? DEFAULT_HTTP_PORT : p.http();
    }

    private static int port(String value, int def) {
        return value == null || value.isEmpty() ? def : Integer.parseInt(value);
    }
}
