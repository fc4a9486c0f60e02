// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.schedule;

import com.ixvitix.api.cue.CuePlaybackSchedule;
import com.ixvitix.api.cue.CuePlaybackScheduleEntry;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.server.connection.ServerCommandException;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.message.WireFormat;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the server which stack entries its schedules run between two times ({@code SCHEDULE <fromNs> <toNs>},
 * lines {@code ENTRY <ns> <stack> <major> <minor> <name>}); requests run one after another on a thread of the
 * viewer and the listeners hear the result. Times are local times of the system zone (the server's zone).
 */
public class PlaybackScheduleViewer {

    private static final Logger log = LoggerFactory.getLogger(PlaybackScheduleViewer.class);
    /** The server stops listing at this many entries. */
    static final int MAX_ENTRIES = 1000;
    private static final long TIMEOUT_MS = 10000;

    private final ServerConnection connection;
    private final List<PlaybackScheduleListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong requestIds = new AtomicLong();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PlaybackScheduleViewer");
        t.setDaemon(true);
        return t;
    });

    public PlaybackScheduleViewer(ServerConnection connection) {
        this.connection = connection;
    }

    public void addScheduleListener(PlaybackScheduleListener listener) {
        listeners.add(listener);
    }

    public void removeScheduleListener(PlaybackScheduleListener listener) {
        listeners.remove(listener);
    }

    /** Returns the id the listeners will see with the answer. */
    public long requestSchedule(int playbackIndex, LocalDateTime start, LocalDateTime end) {
        long id = requestIds.incrementAndGet();
        executor.execute(() -> run(id, playbackIndex, start, end));
        return id;
    }

    private void run(long id, int playbackIndex, LocalDateTime start, LocalDateTime end) {
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime from = start.atZone(zone);
        ZonedDateTime to = end.atZone(zone);
        List<String> lines;
        try {
            lines = connection.requestLines("SCHEDULE", nanos(from) + " " + nanos(to), TIMEOUT_MS);
        } catch (ServerCommandException ex) {
            log.warn("Schedule request refused", ex);
            listeners.forEach(l -> l.errorReceived(id, playbackIndex, ScheduleRequestStatus.SERVER_ERROR));
            return;
        } catch (RuntimeException ex) {
            log.warn("Schedule request failed", ex);
            listeners.forEach(l -> l.errorReceived(id, playbackIndex, ScheduleRequestStatus.CONNECTION_ERROR));
            return;
        }
        List<CuePlaybackScheduleEntry> entries = new ArrayList<>();
        for (String line : lines) {
            String[] w = line.split(" ", 6);
            if (w.length >= 5 && w[0].equals("ENTRY")) {
                long ns = Long.parseLong(w[1]);
                ZonedDateTime at = Instant.ofEpochSecond(Math.floorDiv(ns, 1_000_000_000L), Math.floorMod(ns, 1_000_000_000L))
                        .atZone(zone);
                entries.add(new CuePlaybackScheduleEntry(at, new CueStackAddress(Integer.parseInt(w[3]),
                        Integer.parseInt(w[4])), w.length > 5 ? WireFormat.decode(w[5]) : ""));
            }
        }
        if (entries.isEmpty()) {
            listeners.forEach(l -> l.blankScheduleReceived(id, playbackIndex));
            return;
        }
        CuePlaybackSchedule schedule = new CuePlaybackSchedule(from, to, entries);
        ScheduleRequestStatus status = entries.size() >= MAX_ENTRIES ? ScheduleRequestStatus.ENTRIES_CLIPPED
                : ScheduleRequestStatus.OK;
        listeners.forEach(l -> l.scheduleReceived(id, playbackIndex, schedule, status));
    }

    private static long nanos(ZonedDateTime t) {
        return t.toEpochSecond() * 1_000_000_000L + t.getNano();
    }

    /** Stops the viewer's thread. */
    public void shutdown() {
        executor.shutdownNow();
    }
}
