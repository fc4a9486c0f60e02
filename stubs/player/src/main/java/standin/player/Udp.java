// Stand-in for the player: the discovery answer on the locator port and a wake-on-LAN listener, UDP on 127.0.0.1.
package standin.player;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Discovery: a datagram {@code DISCOVER} is answered with {@code HELLO <the HELLO fields> text=<port> data=<port>}.
 * Wake-on-LAN: a magic packet (6 × FF, then a MAC 16 times) is checked and logged; those for this player's MACs
 * are counted.
 */
final class Udp implements AutoCloseable {

    private final Player player;
    private final DatagramSocket locator;
    private final DatagramSocket wol;
    final AtomicInteger wakeUps = new AtomicInteger();

    Udp(Player player) throws IOException {
        this.player = player;
        InetAddress host = InetAddress.getByName(Player.HOST);
        locator = new DatagramSocket(new InetSocketAddress(host, player.options.locatorPort));
        wol = new DatagramSocket(new InetSocketAddress(host, player.options.wolPort));
        start("standin-locator", locator, this::discover);
        start("standin-wol", wol, this::wake);
    }

    int locatorPort() {
        return locator.getLocalPort();
    }

    int wolPort() {
        return wol.getLocalPort();
    }

    private interface Handler {
        void handle(DatagramPacket p) throws IOException;
    }

    private static void start(String name, DatagramSocket socket, Handler handler) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[1500];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                    handler.handle(p);
                } catch (IOException e) {
                    if (!socket.isClosed()) {
                        Player.LOG.warning(name + ": " + e);
                    }
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    private void discover(DatagramPacket p) throws IOException {
        if (!new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).strip().equals("DISCOVER")) {
            return;
        }
        StringBuilder b = new StringBuilder("HELLO");
        player.hello().forEach((k, v) -> b.append(' ').append(k).append('=').append(v));
        b.append(" text=").append(player.textPort()).append(" data=").append(player.options.dataPort);
        byte[] answer = b.toString().getBytes(StandardCharsets.UTF_8);
        locator.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
    }

    private void wake(DatagramPacket p) {
        byte[] d = p.getData();
        boolean magic = p.getLength() >= 102;
        for (int i = 0; magic && i < 6; i++) {
            magic = d[p.getOffset() + i] == (byte) 0xff;
        }
        for (int i = 12; magic && i < 102; i++) {
            magic = d[p.getOffset() + i] == d[p.getOffset() + 6 + (i - 6) % 6];
        }
        if (!magic) {
            Player.LOG.info("wake-on-LAN: not a magic packet (" + p.getLength() + " bytes)");
            return;
        }
        String mac = HexFormat.ofDelimiter(":").formatHex(d, p.getOffset() + 6, p.getOffset() + 12);
        boolean ours = player.options.mac.toLowerCase().contains(mac);
        if (ours) {
            wakeUps.incrementAndGet();
        }
        Player.LOG.info("wake-on-LAN for " + mac + (ours ? " (this player)" : " (another machine)"));
    }

    @Override
    public void close() {
        locator.close();
        wol.close();
    }
}
