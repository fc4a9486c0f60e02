package com.ixvitix.api.util;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class WakeOnLanUtilsTest {

    @Test
    void sendsMagicPacketToGivenAddressAndPort() throws Exception {
        try (DatagramSocket receiver = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
            receiver.setSoTimeout(5000);
            String old = System.setProperty(WakeOnLanUtils.PORT_PROPERTY, Integer.toString(receiver.getLocalPort()));
            try {
                WakeOnLanUtils.sendWakeOnLanPacket("127.0.0.1", "00-1A:2b:3C:4d:FF".replace('-', ':'));
            } finally {
                if (old == null) {
                    System.clearProperty(WakeOnLanUtils.PORT_PROPERTY);
                } else {
                    System.setProperty(WakeOnLanUtils.PORT_PROPERTY, old);
                }
            }
            DatagramPacket packet = new DatagramPacket(new byte[200], 200);
            receiver.receive(packet);
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            assertEquals(102, data.length);
            byte[] mac = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, (byte) 0xFF};
            for (int i = 0; i < 6; i++) {
                assertEquals((byte) 0xFF, data[i]);
            }
            for (int i = 6; i < 102; i += 6) {
                assertArrayEquals(mac, Arrays.copyOfRange(data, i, i + 6), "repetition at " + i);
            }
        }
    }

    @Test
    void rejectsMalformedMacAndMissingAddress() {
        for (String mac : new String[] {"00:1A:2B:3C:4D", "00:1A:2B:3C:4D:GG", "001A2B3C4D5E6F", null}) {
            assertThrows(IllegalArgumentException.class, () -> WakeOnLanUtils.sendWakeOnLanPacket("127.0.0.1", mac), mac);
        }
        assertArrayEquals(WakeOnLanUtils.parseMac("00:1a:2b:3c:4d:5e"), WakeOnLanUtils.parseMac("001A2B3C4D5E"));
        assertThrows(IllegalArgumentException.class, () -> WakeOnLanUtils.sendWakeOnLanPacket(" ", "001A2B3C4D5E"));
    }
}
