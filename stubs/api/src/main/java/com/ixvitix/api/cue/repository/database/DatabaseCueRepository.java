// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.repository.database;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.CueStack;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackData;
import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.cue.impl.CueDataImpl;
import com.ixvitix.api.cue.impl.CueImpl;
import com.ixvitix.api.cue.impl.CueStackDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryImpl;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;
import com.ixvitix.api.cue.impl.CueStackImpl;
import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.cue.repository.CueRepositoryListener;
import com.ixvitix.api.cue.repository.database.exceptions.CueIsInUseException;
import com.ixvitix.api.cue.repository.database.exceptions.CueRepositoryFailureException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The cue repository over JDBC, on the player's cue database (tables cue, cue_content, cue_stack,
 * cue_stack_entry and cue_stack_entry_schedule; times in nanoseconds). Connections are kept for reuse; a
 * transaction holds one for its thread. A read-only transaction reads one snapshot and is rolled back. Notify
 * triggers are switched with the session variable {@code @cue_notify}.
 */
public class DatabaseCueRepository implements CueRepository {

    private static final int KEPT_CONNECTIONS = 4;
    private static final String CUE_COLUMNS = "id, number, name, wait_time, fade_time, hold_time, transition_type_id,"
            + " macro";
    private static final String ENTRY_COLUMNS = "id, cue_stack_id, major, minor, cue_id, name, trigger_type,"
            + " trigger_time, trigger_interval, trigger_event_type, trigger_event_source, trigger_event_parameters";
    private static final String SCHEDULE_COLUMNS = "s.id, s.cse_id, s.start_time, s.end_time, s.day_of_week_filter,"
            + " s.day_of_month_filter, s.month_filter, s.year_filter, s.script, s.suppress";
    /** A day-of-week filter no day passes (an empty one would pass every day). */
    private static final String NO_DAY = "none";

    private final String url;
    private final boolean readOnly;
    private final Deque<Connection> idle = new ArrayDeque<>();
    private final ThreadLocal<Transaction> current = new ThreadLocal<>();
    private final List<CueRepositoryListener> listeners = new CopyOnWriteArrayList<>();
    private boolean closed;

    private static final class Transaction {
        final Connection conn;
        final boolean readOnly;
        boolean quiet;

        Transaction(Connection conn, boolean readOnly) {
            this.conn = conn;
            this.readOnly = readOnly;
        }
    }

    @FunctionalInterface
    private interface Work<T> {
        T run(Connection conn) throws SQLException;
    }

    /**
     * @param url the JDBC URL the player announces ({@code cuedb=} of its HELLO)
     * @param readOnly true when the player takes its cues from a synchronization server
     */
    public DatabaseCueRepository(String url, boolean readOnly) {
        this.url = url;
        this.readOnly = readOnly;
    }

    // ----- transactions and connections

    @Override
    public <T> T doInReadOnlyTransaction(Callable<T> work) throws Exception {
        return inTransaction(true, work);
    }

    @Override
    public <T> T doInReadWriteTransaction(Callable<T> work) throws Exception {
        return inTransaction(false, work);
    }

    private <T> T inTransaction(boolean readOnlyTx, Callable<T> work) throws Exception {
        Transaction outer = current.get();
        if (outer != null) {
            if (outer.readOnly && !readOnlyTx) {
                throw new CueRepositoryFailureException("A read-write transaction inside a read-only one");
            }
            return work.call();
        }
        if (!readOnlyTx) {
            checkWritable();
        }
        Connection conn = borrow();
        Transaction tx = new Transaction(conn, readOnlyTx);
        boolean ok = false;
        current.set(tx);
        try {
            conn.setTransactionIsolation(readOnlyTx ? Connection.TRANSACTION_REPEATABLE_READ
                    : Connection.TRANSACTION_READ_COMMITTED);
            conn.setAutoCommit(false);
            T result = work.call();
            if (readOnlyTx) {
                conn.rollback();
            } else {
                conn.commit();
            }
            ok = true;
            return result;
        } finally {
            current.remove();
            end(tx, ok);
        }
    }

    /** Returns the connection for reuse, or closes it when the transaction failed. */
    private void end(Transaction tx, boolean ok) {
        try {
            if (ok) {
                if (tx.quiet) {
                    setNotify(tx.conn, true);
                }
                tx.conn.setAutoCommit(true);
                synchronized (this) {
                    if (!closed && idle.size() < KEPT_CONNECTIONS) {
                        idle.push(tx.conn);
                        return;
                    }
                }
            } else {
                tx.conn.rollback();
            }
        } catch (SQLException e) {
            // the connection is dropped below
        }
        closeQuietly(tx.conn);
    }

    private Connection borrow() throws SQLException {
        synchronized (this) {
            if (closed) {
                throw new CueRepositoryFailureException("The cue repository is closed");
            }
            if (!idle.isEmpty()) {
                return idle.pop();
            }
        }
        Properties login = new Properties();
        login.setProperty("user", "sa");
        login.setProperty("password", "");
        // the driver is asked directly: DriverManager does not see drivers of other module class loaders
        Connection conn = org.h2.Driver.load().connect(url, login);
        if (conn == null) {
            throw new CueRepositoryFailureException("Not a cue database URL: " + url);
        }
        return conn;
    }

    private <T> T sql(boolean write, Work<T> work) {
        Transaction tx = current.get();
        try {
            if (tx == null) {
                return inTransaction(!write, () -> work.run(current.get().conn));
            }
            if (write && tx.readOnly) {
                throw new CueRepositoryFailureException("A write inside a read-only transaction");
            }
            return work.run(tx.conn);
        } catch (CueRepositoryFailureException e) {
            throw e;
        } catch (SQLException e) {
            throw new CueRepositoryFailureException("Cue database: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new CueRepositoryFailureException("Cue database: " + e, e);
        }
    }

    private void checkWritable() {
        if (readOnly) {
            throw new CueRepositoryFailureException("The cue database is read-only (synchronized from another server)");
        }
    }

    @Override
    public void disableNotifyTriggers() {
        switchNotify(false);
    }

    @Override
    public void enableNotifyTriggers() {
        switchNotify(true);
    }

    private void switchNotify(boolean on) {
        Transaction tx = current.get();
        if (tx == null || tx.readOnly) {
            throw new IllegalStateException("Notify triggers are switched inside a read-write transaction");
        }
        try {
            setNotify(tx.conn, on);
        } catch (SQLException e) {
            throw new CueRepositoryFailureException("Cue database: " + e.getMessage(), e);
        }
        tx.quiet = !on;
    }

    private static void setNotify(Connection conn, boolean on) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SET @cue_notify = ?")) {
            ps.setBoolean(1, on);
            ps.execute();
        }
    }

    @Override
    public void runMaintenance() {
        sql(true, conn -> update(conn, "ANALYZE"));
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void addRepositoryListener(CueRepositoryListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeRepositoryListener(CueRepositoryListener listener) {
        listeners.remove(listener);
    }

    /** Passes on the player's change notice {@code CUECHG <table> <id|*>} to the listeners. */
    public void fireRepositoryChanged(String table) {
        listeners.forEach(l -> l.repositoryChanged(table));
    }

    @Override
    public void close() {
        List<Connection> all;
        synchronized (this) {
            closed = true;
            all = new ArrayList<>(idle);
            idle.clear();
        }
        all.forEach(DatabaseCueRepository::closeQuietly);
    }

    private static void closeQuietly(Connection conn) {
        try {
            conn.close();
        } catch (SQLException e) {
            // already gone
        }
    }

    // ----- cues

    @Override
    public Cue createCue(CueData data, Map<String, ? extends CueParameter> parameters) {
        return sql(true, conn -> {
            Integer number = data.getNumber() != null ? data.getNumber() : nextNumber(conn, "cue");
            int id = insert(conn, "INSERT INTO cue (number, name, wait_time, fade_time, hold_time, transition_type_id,"
                    + " macro) VALUES (?, ?, ?, ?, ?, ?, ?)", number, text(data.getName()), data.getWaitTime(),
                    data.getFadeTime(), data.getHoldTime(), data.getTransitionTypeId(),
                    CueText.writeMacro(data.getMacro()));
            putParameters(conn, id, parameters);
            return readCue(conn, id);
        });
    }

    @Override
    public Cue getCue(int cueId) {
        return sql(false, conn -> readCue(conn, cueId));
    }

    @Override
    public List<Cue> getAllCues() {
        return sql(false, conn -> query(conn, "SELECT " + CUE_COLUMNS + " FROM cue ORDER BY number, id",
                DatabaseCueRepository::cue));
    }

    private static Cue readCue(Connection conn, int cueId) throws SQLException {
        List<Cue> l = query(conn, "SELECT " + CUE_COLUMNS + " FROM cue WHERE id = ?", DatabaseCueRepository::cue,
                cueId);
        return l.isEmpty() ? null : l.get(0);
    }

    private static Cue cue(ResultSet rs) throws SQLException {
        CueDataImpl d = new CueDataImpl(rs.getInt(2), rs.getString(3));
        d.setWaitTime(rs.getLong(4));
        d.setFadeTime(rs.getLong(5));
        d.setHoldTime(rs.getLong(6));
        d.setTransitionTypeId(rs.getInt(7));
        d.setMacro(CueText.readMacro(rs.getString(8)));
        return new CueImpl(rs.getInt(1), d);
    }

    @Override
    public Cue updateCue(int cueId, CueData data) {
        return sql(true, conn -> {
            Integer number = data.getNumber() != null ? data.getNumber() : nextNumber(conn, "cue");
            expectRow(update(conn, "UPDATE cue SET number = ?, name = ?, wait_time = ?, fade_time = ?, hold_time = ?,"
                    + " transition_type_id = ?, macro = ? WHERE id = ?", number, text(data.getName()),
                    data.getWaitTime(), data.getFadeTime(), data.getHoldTime(), data.getTransitionTypeId(),
                    CueText.writeMacro(data.getMacro()), cueId), "cue", cueId);
            return readCue(conn, cueId);
        });
    }

    @Override
    public void deleteCue(int cueId) throws CueIsInUseException {
        deleteCues("DELETE FROM cue WHERE id = ?", cueId);
    }

    @Override
    public void deleteAllCues() throws CueIsInUseException {
        deleteCues("DELETE FROM cue");
    }

    private void deleteCues(String sql, Object... args) {
        sql(true, conn -> {
            try {
                return update(conn, sql, args);
            } catch (SQLException e) {
                if ("23503".equals(e.getSQLState())) {
                    throw new CueIsInUseException("A cue stack entry still plays the cue", e);
                }
                throw e;
            }
        });
    }

    // ----- cue content

    @Override
    public List<CueParameter> getCueParameters(int cueId) {
        return sql(false, conn -> query(conn, "SELECT path, attr_values, wait_time, fade_time, transition_type_id"
                + " FROM cue_content WHERE cue_id = ? ORDER BY path", rs -> new ImmutableCueParameterData(
                        rs.getString(1), CueText.readValues(rs.getString(2)), rs.getObject(3, Long.class),
                        rs.getObject(4, Long.class), rs.getObject(5, Integer.class)), cueId));
    }

    @Override
    public void putCueParameters(int cueId, Map<String, ? extends CueParameter> parameters) {
        sql(true, conn -> putParameters(conn, cueId, parameters));
    }

    private static int putParameters(Connection conn, int cueId, Map<String, ? extends CueParameter> parameters)
            throws SQLException {
        for (Map.Entry<String, ? extends CueParameter> e : parameters.entrySet()) {
            CueParameter p = e.getValue();
            update(conn, "MERGE INTO cue_content (cue_id, path, attr_values, wait_time, fade_time, transition_type_id)"
                    + " KEY (cue_id, path) VALUES (?, ?, ?, ?, ?, ?)", cueId, e.getKey(),
                    CueText.writeValues(p.getValues()), p.getWaitTime(), p.getFadeTime(), p.getTransitionTypeId());
        }
        return parameters.size();
    }

    @Override
    public void deleteCueParameters(int cueId, Collection<String> paths) {
        sql(true, conn -> {
            for (String path : paths) {
                update(conn, "DELETE FROM cue_content WHERE cue_id = ? AND path = ?", cueId, path);
            }
            return null;
        });
    }

    // ----- cue stacks

    @Override
    public CueStack createCueStack(CueStackData data) {
        return sql(true, conn -> {
            Integer number = data.getNumber() != null ? data.getNumber() : nextNumber(conn, "cue_stack");
            int id = insert(conn, "INSERT INTO cue_stack (number, name, entry_macro, exit_macro) VALUES (?, ?, ?, ?)",
                    number, text(data.getName()), CueText.writeMacro(data.getEntryMacro()),
                    CueText.writeMacro(data.getExitMacro()));
            return readStacks(conn, " WHERE id = ?", id).get(0);
        });
    }

    @Override
    public List<CueStack> getAllCueStacks() {
        return sql(false, conn -> readStacks(conn, ""));
    }

    private static List<CueStack> readStacks(Connection conn, String where, Object... args) throws SQLException {
        return query(conn, "SELECT id, number, name, entry_macro, exit_macro FROM cue_stack" + where
                + " ORDER BY number", rs -> {
                    CueStackDataImpl d = new CueStackDataImpl(rs.getInt(2), rs.getString(3));
                    d.setEntryMacro(CueText.readMacro(rs.getString(4)));
                    d.setExitMacro(CueText.readMacro(rs.getString(5)));
                    return new CueStackImpl(rs.getInt(1), d);
                }, args);
    }

    @Override
    public CueStack updateCueStack(int cueStackId, CueStackData data) {
        return sql(true, conn -> {
            expectRow(update(conn, "UPDATE cue_stack SET name = ?, entry_macro = ?, exit_macro = ? WHERE id = ?",
                    text(data.getName()), CueText.writeMacro(data.getEntryMacro()),
                    CueText.writeMacro(data.getExitMacro()), cueStackId), "cue stack", cueStackId);
            return readStacks(conn, " WHERE id = ?", cueStackId).get(0);
        });
    }

    @Override
    public void deleteCueStack(int cueStackId) {
        sql(true, conn -> update(conn, "DELETE FROM cue_stack WHERE id = ?", cueStackId));
    }

    @Override
    public void deleteAllStacks() {
        sql(true, conn -> update(conn, "DELETE FROM cue_stack"));
    }

    // ----- cue stack entries

    @Override
    public List<CueStackEntry> createCueStackEntries(int cueStackId,
            Map<CueStackAddress, ? extends CueStackEntryData> entries) {
        return sql(true, conn -> {
            for (Map.Entry<CueStackAddress, ? extends CueStackEntryData> e : new TreeMap<>(entries).entrySet()) {
                CueStackEntryData d = e.getValue();
                update(conn, "INSERT INTO cue_stack_entry (cue_stack_id, major, minor, cue_id, name, trigger_type,"
                        + " trigger_time, trigger_interval, trigger_event_type, trigger_event_source,"
                        + " trigger_event_parameters) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        append(new Object[] {cueStackId, e.getKey().getMajor(), e.getKey().getMinor()},
                                entryValues(d)));
            }
            List<CueStackEntry> created = new ArrayList<>();
            for (CueStackAddress a : new TreeMap<>(entries).keySet()) {
                created.add(readEntry(conn, new CueStackEntryKey(cueStackId, a)));
            }
            return created;
        });
    }

    /** cue_id, name and the trigger columns. */
    private static Object[] entryValues(CueStackEntryData d) {
        CueTriggerEventParameters p = d.getCueTriggerEventParameters();
        return new Object[] {d.getCueId(), d.getName(), d.getTriggerType().getId(), d.getTriggerTime(),
            d.getTriggerInterval(), d.getTriggerEventType() == null ? null : d.getTriggerEventType().ordinal(),
            d.getTriggerEventSource(), p == null ? null : p.toString()};
    }

    private static Object[] append(Object[] a, Object... b) {
        Object[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Override
    public List<CueStackEntry> getCueStackEntries(int cueStackId) {
        return sql(false, conn -> query(conn, "SELECT " + ENTRY_COLUMNS + " FROM cue_stack_entry"
                + " WHERE cue_stack_id = ? ORDER BY major, minor", DatabaseCueRepository::entry, cueStackId));
    }

    private static CueStackEntry readEntry(Connection conn, CueStackEntryKey key) throws SQLException {
        List<CueStackEntry> l = query(conn, "SELECT " + ENTRY_COLUMNS + " FROM cue_stack_entry"
                + " WHERE cue_stack_id = ? AND major = ? AND minor = ?", DatabaseCueRepository::entry,
                key.getCueStackId(), key.getAddress().getMajor(), key.getAddress().getMinor());
        if (l.isEmpty()) {
            throw new CueRepositoryFailureException("No cue stack entry " + key);
        }
        return l.get(0);
    }

    private static CueStackEntry entry(ResultSet rs) throws SQLException {
        CueStackEntryDataImpl d = new CueStackEntryDataImpl(rs.getObject(5, Integer.class), rs.getString(6));
        d.setTriggerType(CueTriggerType.valueOf(rs.getInt(7)));
        d.setTriggerTime(rs.getLong(8));
        d.setTriggerInterval(rs.getLong(9));
        Integer event = rs.getObject(10, Integer.class);
        d.setTriggerEventType(event == null ? CueTriggerEventType.NONE : CueTriggerEventType.values()[event]);
        d.setTriggerEventSource(rs.getString(11));
        String p = rs.getString(12);
        d.setTriggerEventParameters(p == null ? null : new CueTriggerEventParameters(p));
        return new CueStackEntryImpl(rs.getInt(1),
                new CueStackEntryKey(rs.getInt(2), new CueStackAddress(rs.getInt(3), rs.getInt(4))), d);
    }

    @Override
    public CueStackEntry updateCueStackEntry(CueStackEntryKey key, CueStackEntryData data) {
        return sql(true, conn -> {
            expectRow(update(conn, "UPDATE cue_stack_entry SET cue_id = ?, name = ?, trigger_type = ?,"
                    + " trigger_time = ?, trigger_interval = ?, trigger_event_type = ?, trigger_event_source = ?,"
                    + " trigger_event_parameters = ? WHERE cue_stack_id = ? AND major = ? AND minor = ?",
                    append(entryValues(data), key.getCueStackId(), key.getAddress().getMajor(),
                            key.getAddress().getMinor())), "cue stack entry", key);
            return readEntry(conn, key);
        });
    }

    @Override
    public void deleteCueStackEntries(int cueStackId, Collection<CueStackAddress> addresses) {
        sql(true, conn -> {
            for (CueStackAddress a : addresses) {
                update(conn, "DELETE FROM cue_stack_entry WHERE cue_stack_id = ? AND major = ? AND minor = ?",
                        cueStackId, a.getMajor(), a.getMinor());
            }
            return null;
        });
    }

    // ----- schedules

    @Override
    public List<ImmutableCueStackEntrySchedule> createCueStackEntrySchedules(
            Collection<? extends CueStackEntrySchedule> schedules) {
        return sql(true, conn -> {
            List<ImmutableCueStackEntrySchedule> created = new ArrayList<>();
            for (CueStackEntrySchedule s : schedules) {
                int id = insert(conn, "INSERT INTO cue_stack_entry_schedule (cse_id, start_time, end_time,"
                        + " day_of_week_filter, day_of_month_filter, month_filter, year_filter, script, suppress)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", scheduleValues(s));
                created.add(ImmutableCueStackEntrySchedule.copyOf(new CueStackEntryScheduleImpl(id, s.getCseId(),
                        s.getStart(), s.getEnd(), s.getDayOfWeekFilter(), s.getDayOfMonthFilter(), s.getMonthFilter(),
                        s.getYearFilter(), s.getScript(), s.isSuppress())));
            }
            return created;
        });
    }

    /** cse_id, the times, the filters (comma lists of numbers, Monday 1), script and suppress. */
    private static Object[] scheduleValues(CueStackEntrySchedule s) {
        Set<DayOfWeek> days = s.getDayOfWeekFilter();
        String dayList = days.isEmpty() ? NO_DAY
                : days.stream().map(d -> Integer.toString(d.getValue())).collect(Collectors.joining(","));
        return new Object[] {s.getCseId(), s.getStart(), s.getEnd(), dayList, filter(s.getDayOfMonthFilter()),
            filter(s.getMonthFilter()), filter(s.getYearFilter()), s.getScript(), s.isSuppress()};
    }

    private static String filter(Integer value) {
        return value == null ? null : value.toString();
    }

    private static Integer filter(String stored) {
        return stored == null || stored.isBlank() ? null : Integer.valueOf(stored.split(",")[0].strip());
    }

    @Override
    public List<CueStackEntrySchedule> getCueStackEntrySchedules(CueStackEntryKey key) {
        return sql(false, conn -> query(conn, "SELECT " + SCHEDULE_COLUMNS + " FROM cue_stack_entry_schedule s"
                + " JOIN cue_stack_entry e ON e.id = s.cse_id WHERE e.cue_stack_id = ? AND e.major = ?"
                + " AND e.minor = ? ORDER BY s.id", DatabaseCueRepository::schedule, key.getCueStackId(),
                key.getAddress().getMajor(), key.getAddress().getMinor()));
    }

    private static CueStackEntrySchedule schedule(ResultSet rs) throws SQLException {
        String dayList = rs.getString(5);
        Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        if (dayList == null || dayList.isBlank()) {
            days = EnumSet.allOf(DayOfWeek.class);
        } else if (!dayList.equals(NO_DAY)) {
            for (String d : dayList.split(",")) {
                days.add(DayOfWeek.of(Integer.parseInt(d.strip())));
            }
        }
        return ImmutableCueStackEntrySchedule.copyOf(new CueStackEntryScheduleImpl(rs.getInt(1), rs.getInt(2),
                rs.getObject(3, LocalDateTime.class), rs.getObject(4, LocalDateTime.class), days,
                filter(rs.getString(6)), filter(rs.getString(7)), filter(rs.getString(8)), rs.getString(9),
                rs.getBoolean(10)));
    }

    @Override
    public void updateCueStackEntrySchedule(CueStackEntrySchedule schedule) {
        sql(true, conn -> expectRow(update(conn, "UPDATE cue_stack_entry_schedule SET cse_id = ?, start_time = ?,"
                + " end_time = ?, day_of_week_filter = ?, day_of_month_filter = ?, month_filter = ?, year_filter = ?,"
                + " script = ?, suppress = ? WHERE id = ?", append(scheduleValues(schedule), schedule.getId())),
                "schedule", schedule.getId()));
    }

    @Override
    public void deleteCueStackEntrySchedules(Collection<Integer> scheduleIds) {
        sql(true, conn -> {
            for (Integer id : scheduleIds) {
                update(conn, "DELETE FROM cue_stack_entry_schedule WHERE id = ?", id);
            }
            return null;
        });
    }

    @Override
    public void applyTimezoneOffsetToAll(long offsetNanos) {
        sql(true, conn -> {
            List<Object[]> rows = query(conn, "SELECT id, start_time, end_time FROM cue_stack_entry_schedule",
                    rs -> new Object[] {rs.getInt(1), rs.getObject(2, LocalDateTime.class),
                        rs.getObject(3, LocalDateTime.class)});
            for (Object[] r : rows) {
                update(conn, "UPDATE cue_stack_entry_schedule SET start_time = ?, end_time = ? WHERE id = ?",
                        ((LocalDateTime) r[1]).plusNanos(offsetNanos), ((LocalDateTime) r[2]).plusNanos(offsetNanos),
                        r[0]);
            }
            return rows.size();
        });
    }

    // ----- statements

    @FunctionalInterface
    private interface Row<T> {
        T read(ResultSet rs) throws SQLException;
    }

    private static <T> List<T> query(Connection conn, String sql, Row<T> row, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(conn, sql, false, args); ResultSet rs = ps.executeQuery()) {
            List<T> out = new ArrayList<>();
            while (rs.next()) {
                out.add(row.read(rs));
            }
            return out;
        }
    }

    private static int update(Connection conn, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(conn, sql, false, args)) {
            return ps.executeUpdate();
        }
    }

    /** The id the database gave the new row. */
    private static int insert(Connection conn, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(conn, sql, true, args)) {
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, boolean keys, Object... args)
            throws SQLException {
        PreparedStatement ps = keys ? conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
                : conn.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                ps.setNull(i + 1, Types.NULL);
            } else {
                ps.setObject(i + 1, args[i]);
            }
        }
        return ps;
    }

    private static int nextNumber(Connection conn, String table) throws SQLException {
        return query(conn, "SELECT COALESCE(MAX(number), 0) + 1 FROM " + table, rs -> rs.getInt(1)).get(0);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static int expectRow(int count, String what, Object id) {
        if (count == 0) {
            throw new CueRepositoryFailureException("No " + what + " " + id);
        }
        return count;
    }
}
