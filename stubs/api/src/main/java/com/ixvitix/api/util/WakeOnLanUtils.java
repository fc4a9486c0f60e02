// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Sends Wake-on-LAN magic packets: six 0xFF bytes followed by the MAC address sixteen times, as
 * one UDP datagram to the given (broadcast) address. The port is 9 unless the system property
 * {@value #PORT_PROPERTY} says otherwise.
 */
public final class WakeOnLanUtils {

    public static final String PORT_PROPERTY = "ixvitix.wol.port";
    private static final int DEFAULT_PORT = 9;

    private WakeOnLanUtils() {
    }

    /**
     * @param macAddress six hex bytes separated by ':' or '-', or twelve hex digits
     * @throws IllegalArgumentException for a missing address or a malformed MAC
     */
    public static void sendWakeOnLanPacket(String broadcastAddress, String macAddress) throws IOException {
        if (broadcastAddress == null || broadcastAddress.trim().isEmpty()) {
            throw new IllegalArgumentException("No broadcast address");
        }
        byte[] packet = createMagicPacket(parseMac(macAddress));
        InetAddress target = InetAddress.getByName(broadcastAddress.trim());
        int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        // a loopback target is reached from a loopback socket; anything else needs the LAN
        try (DatagramSocket socket = target.isLoopbackAddress()
                ? new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) : new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(packet, packet.length, target, port));
        }
    }

    static byte[] parseMac(String macAddress) {
        String hex = macAddress == null ? "" : macAddress.trim();
        if (hex.matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}")) {
            hex = hex.replaceAll("[:-]", "");
        }
        if (!hex.matches("[0-9A-Fa-f]{12}")) {
            throw new IllegalArgumentException("Invalid MAC address [" + macAddress + "]");
        }
        byte[] mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return mac;
    }

    static byte[] createMagicPacket(byte[] mac) {
        byte[] packet = new byte[6 + 16 * mac.length];
        for (int i = 0; i < 6; i++) {
            packet[i] = (byte) 0xFF;
        }
        for (int i = 6; i < packet.length; i += mac.length) {
            System.arraycopy(mac, 0, packet, i, mac.length);
        }
        return packet;
    }
}
