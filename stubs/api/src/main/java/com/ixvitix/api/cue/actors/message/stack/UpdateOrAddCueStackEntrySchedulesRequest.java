// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.stack;

import akka.actor.ActorRef;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Makes {@code schedules} the schedules of a stack entry (the entry of {@code cseId}, when given, else the one at
 * {@code key}): known ids are updated, others added, missing ones deleted; and sets its trigger time and interval.
 */
public final class UpdateOrAddCueStackEntrySchedulesRequest {

    private final CueStackEntryKey key;
    private final Integer cseId;
    private final List<? extends CueStackEntrySchedule> schedules;
    private final long timecodeNanos;
    private final long intervalNanos;
    private final List<ActorRef> notifyList;

    public UpdateOrAddCueStackEntrySchedulesRequest(CueStackEntryKey key, Integer cseId,
            Collection<? extends CueStackEntrySchedule> schedules, long timecodeNanos, long intervalNanos,
            Collection<ActorRef> notifyList) {
        this.key = key;
        this.cseId = cseId;
        this.schedules = Collections.unmodifiableList(new ArrayList<>(schedules));
        this.timecodeNanos = timecodeNanos;
        this.intervalNanos = intervalNanos;
        this.notifyList = Collections.unmodifiableList(new ArrayList<>(notifyList));
    }

    public CueStackEntryKey getKey() {
        return key;
    }

    public Integer getCseId() {
        return cseId;
    }

    public List<? extends CueStackEntrySchedule> getSchedules() {
        return schedules;
    }

    public long getTimecodeNanos() {
        return timecodeNanos;
    }

    public long getIntervalNanos() {
        return intervalNanos;
    }

    public List<ActorRef> getNotifyList() {
        return notifyList;
    }
}
