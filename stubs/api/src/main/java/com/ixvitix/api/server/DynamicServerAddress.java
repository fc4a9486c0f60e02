// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server;

import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Objects;

/** A server address given by host name or IP text; resolved when first needed and again on {@link #resolveNow()}. */
public class DynamicServerAddress implements ServerAddress {

    private final String host;
    private final int textPort;
    private final int dataPort;
    private volatile InetAddress resolved;

    public DynamicServerAddress(String host, int textPort, int dataPort) {
        this.host = Objects.requireNonNull(host, "host").trim();
        this.textPort = textPort;
        this.dataPort = dataPort;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getTextPort() {
        return textPort;
    }

    @Override
    public int getDataPort() {
        return dataPort;
    }

    @Override
    public InetAddress getAddress() {
        InetAddress a = resolved;
        if (a == null) {
            try {
                resolveNow();
            } catch (UnknownHostException e) {
                throw new UncheckedIOException(e);
            }
            a = resolved;
        }
        return a;
    }

    @Override
    public String getIp() {
        try {
            return getAddress().getHostAddress();
        } catch (UncheckedIOException e) {
            return null;
        }
    }

    @Override
    public boolean isResolved() {
        return resolved != null;
    }

    @Override
    public void resolveNow() throws UnknownHostException {
        resolved = InetAddress.getByName(host);
    }

    /**
     * The broadcast address of the local interface whose network holds the server's address; for a server on
     * this machine's loopback (which has no broadcast) the server's own address.
     */
    @Override
    public InetAddress getBroadcastAddress() {
        InetAddress server;
        try {
            server = getAddress();
        } catch (UncheckedIOException e) {
            return null;
        }
        if (server.isLoopbackAddress()) {
            return server;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    if (ia.getBroadcast() != null && sameNetwork(ia.getAddress(), server, ia.getNetworkPrefixLength())) {
                        return ia.getBroadcast();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    static boolean sameNetwork(InetAddress a, InetAddress b, int prefix) {
        byte[] x = a.getAddress();
        byte[] y = b.getAddress();
        if (x.length != y.length) {
            return false;
        }
        for (int bit = 0; bit < prefix; bit++) {
            int mask = 0x80 >> (bit % 8);
            if ((x[bit / 8] & mask) != (y[bit / 8] & mask)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicServerAddress d && host.equals(d.host) && textPort == d.textPort
                && dataPort == d.dataPort;
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, textPort, dataPort);
    }

    @Override
    public String toString() {
        return host + ":" + textPort;
    }
}
