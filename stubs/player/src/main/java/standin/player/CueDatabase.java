// Stand-in for the player: the cue database, an H2 TCP server on 127.0.0.1 with its schema and CUECHG notify triggers.
package standin.player;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.h2.api.Trigger;
import org.h2.engine.SysProperties;
import org.h2.tools.Server;

/**
 * Tables: cue, cue_content, cue_stack, cue_stack_entry, cue_stack_entry_schedule (times in nanoseconds). Every
 * row change of them is noted in cue_change by {@link Notify}; once committed it is sent as {@code CUECHG <table>
 * <id>} (or {@code *} for many rows). A session that runs {@code SET @cue_notify = FALSE} writes without notices.
 * Clients connect as user {@code sa} with an empty password.
 */
public final class CueDatabase implements AutoCloseable {

    static final String[] TABLES = {"cue", "cue_content", "cue_stack", "cue_stack_entry", "cue_stack_entry_schedule"};
    private static final long[] DEFAULT_TIMING = {0, 1_000_000_000L, 0};

    private static final String SCHEMA = """
            CREATE TABLE IF NOT EXISTS cue (id BIGINT AUTO_INCREMENT PRIMARY KEY, number BIGINT NOT NULL,
                name VARCHAR NOT NULL DEFAULT '', wait_time BIGINT NOT NULL DEFAULT 0,
                fade_time BIGINT NOT NULL DEFAULT 0, hold_time BIGINT NOT NULL DEFAULT 0,
                transition_type_id INT NOT NULL DEFAULT 0, macro VARCHAR);
            CREATE TABLE IF NOT EXISTS cue_content (id BIGINT AUTO_INCREMENT PRIMARY KEY,
                cue_id BIGINT NOT NULL REFERENCES cue(id) ON DELETE CASCADE, path VARCHAR NOT NULL,
                attr_values VARCHAR NOT NULL, wait_time BIGINT, fade_time BIGINT, transition_type_id INT,
                description VARCHAR, properties VARCHAR, UNIQUE (cue_id, path));
            CREATE TABLE IF NOT EXISTS cue_stack (id BIGINT AUTO_INCREMENT PRIMARY KEY, number BIGINT NOT NULL UNIQUE,
                name VARCHAR NOT NULL DEFAULT '', entry_macro VARCHAR, exit_macro VARCHAR);
            CREATE TABLE IF NOT EXISTS cue_stack_entry (id BIGINT AUTO_INCREMENT PRIMARY KEY,
                cue_stack_id BIGINT NOT NULL REFERENCES cue_stack(id) ON DELETE CASCADE,
                major INT NOT NULL, minor INT NOT NULL, cue_id BIGINT REFERENCES cue(id), name VARCHAR,
                trigger_type INT NOT NULL DEFAULT 0, trigger_time BIGINT, trigger_interval BIGINT,
                trigger_event_type INT, trigger_event_source VARCHAR, trigger_event_parameters VARCHAR,
                UNIQUE (cue_stack_id, major, minor));
            CREATE TABLE IF NOT EXISTS cue_stack_entry_schedule (id BIGINT AUTO_INCREMENT PRIMARY KEY,
                cse_id BIGINT NOT NULL REFERENCES cue_stack_entry(id) ON DELETE CASCADE,
                start_time TIMESTAMP NOT NULL, end_time TIMESTAMP NOT NULL, year_filter VARCHAR,
                month_filter VARCHAR, day_of_month_filter VARCHAR, day_of_week_filter VARCHAR, script VARCHAR,
                suppress BOOLEAN NOT NULL DEFAULT FALSE);
            CREATE TABLE IF NOT EXISTS cue_change (seq BIGINT AUTO_INCREMENT PRIMARY KEY, tbl VARCHAR NOT NULL,
                row_id BIGINT)
            """;

    /** The H2 trigger: notes each changed row in cue_change, inside the writer's transaction. */
    public static final class Notify implements Trigger {
        private String table;

        @Override
        public void init(Connection conn, String schema, String trigger, String table, boolean before, int type) {
            this.table = table.toLowerCase();
        }

        @Override
        public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
            try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT @cue_notify")) {
                if (rs.next() && Boolean.FALSE.equals(rs.getObject(1))) {
                    return;
                }
            }
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO cue_change (tbl, row_id) VALUES (?, ?)")) {
                ps.setString(1, table);
                ps.setObject(2, (newRow != null ? newRow : oldRow)[0]);
                ps.executeUpdate();
            }
        }
    }

    private final Player player;
    private final Server server;
    private final Connection conn;

    CueDatabase(Player player, Path dir) throws Exception {
        this.player = player;
        if (!Player.HOST.equals(SysProperties.BIND_ADDRESS)) {
            throw new IllegalStateException("H2 was loaded before the player; start the JVM with -Dh2.bindAddress="
                    + Player.HOST);
        }
        Files.createDirectories(dir);
        conn = DriverManager.getConnection("jdbc:h2:" + dir.toAbsolutePath().normalize().resolve("cues"), "sa", "");
        try (Statement st = conn.createStatement()) {
            for (String sql : SCHEMA.split(";")) {
                st.execute(sql);
            }
            for (String t : TABLES) {
                st.execute("CREATE TRIGGER IF NOT EXISTS " + t + "_notify AFTER INSERT, UPDATE, DELETE ON " + t
                        + " FOR EACH ROW CALL '" + Notify.class.getName() + "'");
            }
        }
        server = Server.createTcpServer("-tcpPort", Integer.toString(player.options.h2Port), "-baseDir",
                dir.toAbsolutePath().normalize().toString()).start();
        player.timers.scheduleWithFixedDelay(this::sendNotices, player.options.tickMs, player.options.tickMs,
                TimeUnit.MILLISECONDS);
    }

    int port() {
        return server.getPort();
    }

    String url() {
        return "jdbc:h2:tcp://" + Player.HOST + ":" + port() + "/cues";
    }

    /** Sends the committed row changes as CUECHG lines and clears them. */
    private synchronized void sendNotices() {
        try (Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("SELECT seq, tbl, row_id FROM cue_change ORDER BY seq LIMIT 10000")) {
            Map<String, Set<String>> byTable = new LinkedHashMap<>();
            long last = -1;
            while (rs.next()) {
                last = rs.getLong(1);
                byTable.computeIfAbsent(rs.getString(2), k -> new LinkedHashSet<>()).add(rs.getString(3));
            }
            if (last < 0) {
                return;
            }
            try (PreparedStatement del = conn.prepareStatement("DELETE FROM cue_change WHERE seq <= ?")) {
                del.setLong(1, last);
                del.executeUpdate();
            }
            List<String> lines = new ArrayList<>();
            byTable.forEach((t, ids) -> {
                if (ids.size() > 20) {
                    lines.add("CUECHG " + t + " *");
                } else {
                    ids.forEach(id -> lines.add("CUECHG " + t + " " + id));
                }
            });
            player.text.broadcast(lines);
        } catch (SQLException e) {
            Player.LOG.warning("cue notices: " + e);
        }
    }

    /** Wait, fade and hold (ns) of the cue that a playback object has selected, from the cue tables. */
    synchronized long[] timing(Model.Obj o) {
        Model.Attr stack = o.find("cue_stack");
        Model.Attr major = o.find("major");
        Model.Attr minor = o.find("minor");
        Model.Attr cue = o.find("cue");
        try {
            PreparedStatement ps;
            if (stack != null && major != null && minor != null) {
                ps = conn.prepareStatement("SELECT c.wait_time, c.fade_time, c.hold_time FROM cue_stack s"
                        + " JOIN cue_stack_entry e ON e.cue_stack_id = s.id JOIN cue c ON c.id = e.cue_id"
                        + " WHERE s.number = ? AND e.major = ? AND e.minor = ?");
                ps.setLong(1, (long) stack.number(0));
                ps.setLong(2, (long) major.number(0));
                ps.setLong(3, (long) minor.number(0));
            } else if (cue != null) {
                ps = conn.prepareStatement("SELECT wait_time, fade_time, hold_time FROM cue WHERE number = ?"
                        + " ORDER BY id LIMIT 1");
                ps.setLong(1, (long) cue.number(0));
            } else {
                return DEFAULT_TIMING;
            }
            try (ps; ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new long[] {rs.getLong(1), rs.getLong(2), rs.getLong(3)} : DEFAULT_TIMING;
            }
        } catch (SQLException e) {
            Player.LOG.warning("cue timing: " + e);
            return DEFAULT_TIMING;
        }
    }

    /** The stack entry after the selected one, as {major, minor}, or null at the end of the stack. */
    synchronized long[] next(long stackNumber, long major, long minor) {
        try (PreparedStatement ps = conn.prepareStatement("SELECT e.major, e.minor FROM cue_stack s"
                + " JOIN cue_stack_entry e ON e.cue_stack_id = s.id WHERE s.number = ?"
                + " AND (e.major > ? OR e.major = ? AND e.minor > ?) ORDER BY e.major, e.minor LIMIT 1")) {
            ps.setLong(1, stackNumber);
            ps.setLong(2, major);
            ps.setLong(3, major);
            ps.setLong(4, minor);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new long[] {rs.getLong(1), rs.getLong(2)} : null;
            }
        } catch (SQLException e) {
            Player.LOG.warning("next stack entry: " + e);
            return null;
        }
    }

    /**
     * SCHEDULE: the daily runs of the stack entry schedules between two server times (ns since the epoch), as
     * {@code ENTRY <ns> <stack> <major> <minor> <name>} lines. Filters are comma lists of numbers (day of week
     * 1 = Monday); an empty filter lets every value pass.
     */
    synchronized void schedule(long fromNs, long toNs, List<String> reply) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDateTime from = LocalDateTime.ofInstant(Instant.EPOCH.plusNanos(fromNs), zone);
        LocalDateTime to = LocalDateTime.ofInstant(Instant.EPOCH.plusNanos(toNs), zone);
        TreeMap<Long, List<String>> runs = new TreeMap<>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT s.start_time, s.end_time, s.year_filter,"
                + " s.month_filter, s.day_of_month_filter, s.day_of_week_filter, st.number, e.major, e.minor,"
                + " COALESCE(e.name, '') FROM cue_stack_entry_schedule s JOIN cue_stack_entry e ON e.id = s.cse_id"
                + " JOIN cue_stack st ON st.id = e.cue_stack_id"
                + " WHERE NOT s.suppress AND s.end_time >= ? AND s.start_time <= ?")) {
            ps.setObject(1, from);
            ps.setObject(2, to);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    LocalDateTime start = rs.getObject(1, LocalDateTime.class);
                    LocalDateTime end = rs.getObject(2, LocalDateTime.class);
                    LocalDate last = (end.isBefore(to) ? end : to).toLocalDate();
                    for (LocalDate d = (start.isAfter(from) ? start : from).toLocalDate();
                            !d.isAfter(last) && runs.size() < 1000; d = d.plusDays(1)) {
                        LocalDateTime at = d.atTime(start.toLocalTime());
                        if (at.isBefore(start) || at.isAfter(end) || at.isBefore(from) || at.isAfter(to)
                                || !pass(rs.getString(3), d.getYear()) || !pass(rs.getString(4), d.getMonthValue())
                                || !pass(rs.getString(5), d.getDayOfMonth())
                                || !pass(rs.getString(6), d.getDayOfWeek().getValue())) {
                            continue;
                        }
                        long ns = at.atZone(zone).toInstant().getEpochSecond() * 1_000_000_000L + at.getNano();
                        runs.computeIfAbsent(ns, k -> new ArrayList<>()).add("ENTRY " + ns + " " + rs.getLong(7)
                                + " " + rs.getInt(8) + " " + rs.getInt(9) + " " + Model.encode(rs.getString(10)));
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("schedule query: " + e.getMessage(), e);
        }
        runs.values().forEach(reply::addAll);
    }

    private static boolean pass(String filter, int value) {
        return filter == null || filter.isBlank() || Arrays.stream(filter.split(","))
                .anyMatch(f -> f.strip().equals(Integer.toString(value)));
    }

    @Override
    public synchronized void close() throws SQLException {
        server.stop();
        conn.close();
    }
}
