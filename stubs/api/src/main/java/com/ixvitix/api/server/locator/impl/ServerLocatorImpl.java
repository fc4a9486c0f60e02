// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.locator.impl;

import com.ixvitix.api.server.DynamicServerAddress;
import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.locator.ServerLocator;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends {@code DISCOVER} by UDP to each target of the system property {@value #TARGETS_PROPERTY} (comma-separated
 * hosts or broadcast addresses, default 127.0.0.1) on the port of {@value #PORT_PROPERTY} (default 4702), and
 * collects the answers ({@code HELLO <fields> text=<port> data=<port>}) for {@link #WAIT_MS} ms.
 */
public class ServerLocatorImpl implements ServerLocator {

    public static final String TARGETS_PROPERTY = "ixvitix.locator.targets";
    public static final String PORT_PROPERTY = "ixvitix.locator.port";
    static final int DEFAULT_PORT = 4702;
    static final int WAIT_MS = 1000;
    private static final Logger log = LoggerFactory.getLogger(ServerLocatorImpl.class);

    @Override
    public List<ServerInfo> locateServers() {
        List<InetAddress> targets = new ArrayList<>();
        for (String t : System.getProperty(TARGETS_PROPERTY, "127.0.0.1").split(",")) {
            if (!t.isBlank()) {
                try {
                    targets.add(InetAddress.getByName(t.strip()));
                } catch (IOException e) {
                    log.warn("Locator target [{}] not usable: {}", t, e.toString());
                }
            }
        }
        int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        boolean loopback = targets.stream().allMatch(InetAddress::isLoopbackAddress);
        Map<String, ServerInfo> found = new LinkedHashMap<>();
        try (DatagramSocket socket = loopback ? new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
                : new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] discover = "DISCOVER".getBytes(StandardCharsets.UTF_8);
            for (InetAddress t : targets) {
                socket.send(new DatagramPacket(discover, discover.length, t, port));
            }
            long end = System.currentTimeMillis() + WAIT_MS;
            byte[] buf = new byte[4096];
            while (true) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                socket.setSoTimeout((int) left);
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (SocketTimeoutException e) {
                    break;
                }
                ServerInfo info = answer(p);
                if (info != null) {
                    found.put(info.getAddress().toString(), info);
                }
            }
        } catch (IOException e) {
            log.warn("Locating servers failed", e);
        }
        List<ServerInfo> out = new ArrayList<>(found.values());
        out.sort(Comparator.comparing((ServerInfo s) -> String.valueOf(s.getName()))
                .thenComparing(s -> s.getAddress().getHost()));
        return out;
    }

    /** The server of an answer, or null for anything else. */
    static ServerInfo answer(DatagramPacket p) {
        String line = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8).strip();
        if (!line.startsWith("HELLO ")) {
            return null;
        }
        try {
            Map<String, String> f = new LinkedHashMap<>();
            for (String w : line.split(" +")) {
                int eq = w.indexOf('=');
                if (eq > 0) {
                    f.put(w.substring(0, eq), w.substring(eq + 1));
                }
            }
            DynamicServerAddress address = new DynamicServerAddress(p.getAddress().getHostAddress(),
                    Integer.parseInt(f.get("text")), Integer.parseInt(f.get("data")));
            return ServerInfo.parse(address, line);
        } catch (RuntimeException e) {
            log.warn("Bad locator answer [{}]: {}", line, e.toString());
            return null;
        }
    }
}
