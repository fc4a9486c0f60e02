// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** Helpers for socket addresses. */
public final class InetAddressUtils {

    private InetAddressUtils() {
    }

    /** A short hex digest of the address and port, to name a client without showing its address; "0" for null. */
    public static String hashSocketAddress(InetSocketAddress address) {
        if (address == null) {
            return "0";
        }
        String text = (address.getAddress() != null ? address.getAddress().getHostAddress() : address.getHostString())
                + ":" + address.getPort();
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d, 0, 4);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
