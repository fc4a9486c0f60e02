// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The planned runs of a stack playback between start and end, in time order.
 */
public final class CuePlaybackSchedule {

    private final ZonedDateTime start;
    private final ZonedDateTime end;
    private final List<CuePlaybackScheduleEntry> entries;

    public CuePlaybackSchedule(ZonedDateTime start, ZonedDateTime end, List<CuePlaybackScheduleEntry> entries) {
        if (end.isBefore(start)) {
            throw new IllegalArgumentException("Schedule ends before it starts: " + start + " - " + end);
        }
        this.start = start;
        this.end = end;
        List<CuePlaybackScheduleEntry> sorted = new ArrayList<>(entries);
        sorted.sort(Comparator.comparing(e -> e.getDateTime().toInstant()));
        this.entries = Collections.unmodifiableList(sorted);
    }

    public ZonedDateTime getStart() {
        return start;
    }

    public ZonedDateTime getEnd() {
        return end;
    }

    public List<CuePlaybackScheduleEntry> getEntries() {
        return entries;
    }
}
