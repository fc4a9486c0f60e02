// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Where a player listens: host name or IP text, text port and data port; the host is resolved on demand. */
public interface ServerAddress {

    String getHost();

    int getTextPort();

    int getDataPort();

    /** The resolved address; resolves now if it was not yet (an unknown host is an UncheckedIOException). */
    InetAddress getAddress();

    /** The IP text of the resolved address; resolves now if it was not yet; null for an unknown host. */
    String getIp();

    boolean isResolved();

    /** Resolves the host again (it may have moved). */
    void resolveNow() throws UnknownHostException;

    /** The broadcast address of the local network the server is on, or null when none is known. */
    InetAddress getBroadcastAddress();
}
