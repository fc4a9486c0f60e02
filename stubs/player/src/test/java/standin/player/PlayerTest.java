// Stand-in for the player: tests that talk to it over its text protocol, FTP and the cue database.
package standin.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerTest {

    private Player player;

    /** A text-protocol client that keeps every line it receives. */
    static final class Client implements AutoCloseable {
        private final Socket socket;
        private final Writer out;
        private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        private final List<String> pending = new ArrayList<>();
        private int rid;
        final String hello;

        Client(Player p, String id) throws Exception {
            socket = new Socket(Player.HOST, p.textPort());
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread t = new Thread(() -> {
                try {
                    for (String l; (l = in.readLine()) != null; ) {
                        lines.add(l);
                    }
                } catch (IOException e) {
                    // closed by the test
                }
                lines.add("CLOSED");
            });
            t.setDaemon(true);
            t.start();
            send("HELLO client=" + id + " proto=1.0.0 minproto=1.0.0 dataproto=1 impl=1.0.0");
            hello = await(l -> l.startsWith("HELLO "));
        }

        void send(String line) throws IOException {
            out.write(line + "\n");
            out.flush();
        }

        /** The first line not yet taken that matches; the lines before it are dropped. */
        String await(Predicate<String> p) throws InterruptedException {
            return take(p, true);
        }

        private String take(Predicate<String> p, boolean dropSkipped) throws InterruptedException {
            for (int i = 0; ; i++) {
                if (i == pending.size()) {
                    String l = lines.poll(5, TimeUnit.SECONDS);
                    if (l == null) {
                        throw new AssertionError("line not seen; pending " + pending);
                    }
                    pending.add(l);
                }
                if (p.test(pending.get(i))) {
                    String l = pending.remove(i);
                    if (dropSkipped) {
                        pending.subList(0, i).clear();
                    }
                    return l;
                }
            }
        }

        /** Sends a multi-line request; returns its lines up to END. */
        List<String> call(String request) throws Exception {
            String id = "#" + ++rid + " ";
            send(id + request);
            while (!pending.contains(id + "END")) {
                String l = lines.poll(5, TimeUnit.SECONDS);
                assertTrue(l != null && !l.startsWith(id + "ERR"), id + request + ": " + l);
                pending.add(l);
            }
            int ok = pending.indexOf(id + "OK");
            List<String> reply = new ArrayList<>(pending.subList(ok + 1, pending.indexOf(id + "END")));
            pending.subList(ok, ok + reply.size() + 2).clear();
            return reply;
        }

        String one(String request) throws Exception {
            String id = "#" + ++rid + " ";
            send(id + request);
            return take(l -> l.startsWith(id), false).substring(id.length());
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    @BeforeEach
    void start() throws Exception {
        Player.Options o = Player.Options.freePorts();
        o.fixture = Path.of(getClass().getResource("test-fixture.txt").toURI());
        o.tickMs = 20;
        player = new Player(o).start();
    }

    @AfterEach
    void stop() {
        player.close();
    }

    @Test
    void helloSetAndChangeFanOut() throws Exception {
        try (Client a = new Client(player, "11"); Client b = new Client(player, "22")) {
            assertTrue(a.hello.contains(" ftp=" + player.ftpPort() + " "), a.hello);
            assertTrue(a.hello.endsWith("state=ready"), a.hello);
            assertTrue(a.call("ENUM_OBJECTS").contains("OBJ 6 stack1"));
            assertTrue(a.call("CTRL_INFO 1").contains("ATTR playback media string len=1 def=none%20yet"));

            assertTrue(a.one("SET layer1 composition x=100001.0").startsWith("ERR rejected"));
            assertTrue(a.one("SET display1 info name=x").startsWith("ERR rejected"));
            assertTrue(a.one("SET layer1 playback media_in_out=5").startsWith("ERR rejected"));
            assertTrue(a.one("SET layer1 composition nope=1").startsWith("ERR unknown"));
            assertEquals("OK", a.one("SET layer1 playback media=a%2Cb%20c media_in_out=1,2"));
            assertEquals("CHG 11 1 playback media=a%2Cb%20c media_in_out=1,2", b.await(l -> l.startsWith("CHG")));
            assertTrue(b.await(l -> true).startsWith("BATCH_END "));
            assertTrue(a.call("CTRL_STATUS layer1").contains("VAL playback media_in_out=1,2"));

            // a transaction is checked at SET and sent as one batch at COMMIT
            assertEquals("OK", a.one("BEGIN"));
            assertEquals("OK", a.one("SET layer2 composition x=1"));
            assertTrue(a.one("SET layer2 composition y=a").startsWith("ERR rejected"));
            assertEquals("OK", a.one("SET layer2 composition y=2"));
            assertEquals("OK", a.one("COMMIT"));
            assertEquals("CHG 11 2 composition x=1.0 y=2.0", b.await(l -> l.startsWith("CHG")));
            assertTrue(b.await(l -> true).startsWith("BATCH_END "));
        }
    }

    @Test
    void commandsChangeTheModel() throws Exception {
        try (Client a = new Client(player, "11")) {
            a.one("SET display1 grouping group=1");
            a.one("SET display2 grouping group=1");
            a.one("SET display2 position x=0.25");
            assertEquals("OK", a.one("CMD make_blend 1"));
            assertEquals("CHG 0 3 blending size_left=0.0 size_right=0.25 size_top=0.0 size_bottom=0.0",
                    a.await(l -> l.startsWith("CHG 0")));
            assertEquals("CHG 0 4 blending size_left=0.25 size_right=0.0 size_top=0.0 size_bottom=0.0", a.await(l -> true));
            assertTrue(a.one("CMD make_blend 2").startsWith("ERR rejected"));

            assertEquals("OK", a.one("CMD fullscreen layer1 1 2 fit"));
            assertEquals("CHG 0 1 composition x=-0.125 y=-0.25 scale=0.5 scale_height=1.0",
                    a.await(l -> l.startsWith("CHG 0")));

            assertEquals("OK", a.one("CMD parse gpu1 refresh_displays"));
            assertEquals("CHG 0 5 display1 id=0", a.await(l -> l.startsWith("CHG 0")));
            assertEquals("CHG 0 5 display2 id=0", a.await(l -> true));
            assertTrue(a.one("CMD parse gpu9 gsync resync").startsWith("ERR unknown"));

            assertEquals("OK", a.one("CMD dmxreset"));
            assertTrue(a.call("CTRL_STATUS display2").contains("VAL position x=0.0"));
            assertTrue(a.one("CMD no_such_command").startsWith("ERR unknown"));
        }
    }

    @Test
    void filesOverFtpAndDiagnostics() throws Exception {
        try (Client a = new Client(player, "11")) {
            FTPClient ftp = new FTPClient();
            ftp.connect(Player.HOST, player.ftpPort());
            assertTrue(ftp.login("picmedia", "<FTP_PASSWORD>"));
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            assertTrue(ftp.storeFile("/ixvitix/media/clip one.mov", new ByteArrayInputStream(new byte[70000])));
            assertEquals("FILECHG created /ixvitix/media/clip%20one.mov", a.await(l -> l.startsWith("FILECHG")));
            assertTrue(a.one("FILE_STAT /ixvitix/media/clip%20one.mov").startsWith("OK 1 0 70000 "));

            assertEquals("OK 1", a.one("ENCODE /ixvitix/media/clip%20one.mov /ixvitix/media/clip.mp4 h264"));
            a.await(l -> l.equals("ENC 1 1.0 done"));
            assertNotNull(ftp.mlistFile("/ixvitix/media/clip.mp4"));
            assertTrue(a.one("THUMB /ixvitix/media/clip.mp4 64").startsWith("OK /ixvitix/media/.system/thumbnails/"));

            assertEquals("OK", a.one("CMD system_bg ixvitix-info t1"));
            String id = a.await(l -> l.startsWith("MSG id=")).substring(7);
            assertEquals("MSG bg " + id + " ok", a.await(l -> l.startsWith("MSG bg")));
            String archive = Commands.SERVER_INFO + "t1.tar.gz";
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            assertTrue(ftp.retrieveFile(archive, got));
            String tar = new String(new GZIPInputStream(new ByteArrayInputStream(got.toByteArray())).readAllBytes(),
                    StandardCharsets.ISO_8859_1);
            assertTrue(tar.startsWith("server_info/info.txt") && tar.contains("layer1 composition x=0.0"));
            assertEquals("OK", a.one("CMD system rm " + archive));
            assertEquals(null, ftp.mlistFile(archive));
            assertTrue(a.one("CMD system rm /../outside").startsWith("ERR failed"));
            ftp.disconnect();

            FTPClient wrong = new FTPClient();
            wrong.connect(Player.HOST, player.ftpPort());
            assertFalse(wrong.login("picmedia", "wrong"));
            wrong.disconnect();
        }
    }

    @Test
    void stackGoPlaysTheSelectedCueFromTheDatabase() throws Exception {
        try (Client a = new Client(player, "11");
                Connection db = DriverManager.getConnection(player.cueDbUrl(), "sa", "");
                Statement st = db.createStatement()) {
            st.execute("INSERT INTO cue (id, number, name, wait_time, fade_time, hold_time) VALUES (5, 1, 'one', 0,"
                    + " 100000000, 50000000)");
            st.execute("INSERT INTO cue_stack (id, number, name) VALUES (3, 1, 'main')");
            st.execute("INSERT INTO cue_stack_entry (cue_stack_id, major, minor, cue_id) VALUES (3, 1, 0, 5), (3, 2, 0, 5)");
            assertEquals("CUECHG cue 5", a.await(l -> l.startsWith("CUECHG")));
            a.one("SET stack1 select cue_stack=1 major=1 minor=0");
            assertEquals("OK", a.one("SET stack1 control command=1"));
            assertEquals("CHG 0 6 info play_state=1", a.await(l -> l.startsWith("CHG 0")));
            assertTrue(a.await(l -> l.startsWith("TRANS 6 state=fading")).endsWith("/100000000 hold=0/50000000"));
            assertEquals("TRANS 6 state=done wait=0/0 fade=100000000/100000000 hold=50000000/50000000",
                    a.await(l -> l.contains("state=done")));
            assertEquals("CHG 0 6 info play_state=0", a.await(l -> l.startsWith("CHG 0")));
            assertEquals("CHG 0 6 select major=2 minor=0", a.await(l -> l.startsWith("CHG 0")));

            st.execute("SET @cue_notify = FALSE");
            st.execute("UPDATE cue SET name = 'quiet'");
            st.execute("SET @cue_notify = TRUE");
            st.execute("UPDATE cue_stack SET name = 'loud'");
            assertEquals("CUECHG cue_stack 3", a.await(l -> l.startsWith("CUECHG cue")));
        }
    }

    @Test
    void restartDropsClientsAndComesBackWithDefaults() throws Exception {
        try (Client a = new Client(player, "11")) {
            a.one("SET layer1 composition x=5");
            assertEquals("OK", a.one("RESTART"));
            a.await(l -> l.equals("CLOSED"));
        }
        try (Client b = new Client(player, "22")) {
            assertTrue(b.hello.endsWith("state=starting"), b.hello);
            b.await(l -> l.equals("EVT ready"));
            assertTrue(b.call("CTRL_STATUS layer1").contains("VAL composition x=0.0"));
        }
    }

    @Test
    void mediaLibraryPushIsCheckedAndAnnounced() throws Exception {
        try (Client a = new Client(player, "11"); Client b = new Client(player, "22")) {
            Path system = player.ftpRoot().resolve("ixvitix/media/.system");
            java.nio.file.Files.writeString(system.resolve("bad.xml"), "<library>");
            java.nio.file.Files.writeString(system.resolve("up.xml"), "<library/>");
            assertTrue(a.one("MEDIA_PUSHED /ixvitix/media/.system/bad.xml").startsWith("ERR rejected"));
            assertEquals("OK 1", a.one("MEDIA_PUSHED /ixvitix/media/.system/up.xml"));
            assertEquals("MEDIACHG 1", b.await(l -> l.startsWith("MEDIACHG")));
            assertEquals("OK 1 /ixvitix/media/.system/media_library.xml", b.one("MEDIA_PULL"));
            assertEquals("<library/>", java.nio.file.Files.readString(system.resolve("media_library.xml")));
        }
    }

    @Test
    void scheduleListsTheDailyRunsThatPassTheFilters() throws Exception {
        try (Client a = new Client(player, "11");
                Connection db = DriverManager.getConnection(player.cueDbUrl(), "sa", "");
                Statement st = db.createStatement()) {
            st.execute("INSERT INTO cue (id, number) VALUES (1, 1)");
            st.execute("INSERT INTO cue_stack (id, number) VALUES (1, 2)");
            st.execute("INSERT INTO cue_stack_entry (id, cue_stack_id, major, minor, cue_id, name)"
                    + " VALUES (1, 1, 3, 0, 1, 'morning show')");
            // 2030-01-01 is a Tuesday; Mondays and Wednesdays of the first week pass, Jan 9 is after the window
            st.execute("INSERT INTO cue_stack_entry_schedule (cse_id, start_time, end_time, day_of_week_filter)"
                    + " VALUES (1, TIMESTAMP '2030-01-01 09:30:00', TIMESTAMP '2030-01-31 23:00:00', '1,3')");
            java.time.ZoneId zone = java.time.ZoneId.systemDefault();
            long from = java.time.LocalDate.of(2030, 1, 1).atStartOfDay(zone).toEpochSecond() * 1_000_000_000L;
            long wed = java.time.LocalDateTime.of(2030, 1, 2, 9, 30).atZone(zone).toEpochSecond() * 1_000_000_000L;
            assertEquals(List.of("ENTRY " + wed + " 2 3 0 morning%20show",
                    "ENTRY " + (wed + 5 * 86_400_000_000_000L) + " 2 3 0 morning%20show"),
                    a.call("SCHEDULE " + from + " " + (from + 8 * 86_400_000_000_000L)));
        }
    }
}
