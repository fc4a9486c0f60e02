// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.stack;

import akka.actor.ActorRef;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stores new data of a stack entry (the entry of {@code cseId}, when given, else the one at {@code key}) with a new
 * trigger time; its schedules (or {@code schedules}, when given, in their place) start at that time of day.
 */
public final class UpdateCueStackEntryTimecodeRequest {

    private final CueStackEntryKey key;
    private final Integer cseId;
    private final ImmutableCueStackEntryData data;
    private final List<? extends CueStackEntrySchedule> schedules;
    private final List<ActorRef> notifyList;

    public UpdateCueStackEntryTimecodeRequest(CueStackEntryKey key, Integer cseId, ImmutableCueStackEntryData data,
            Collection<? extends CueStackEntrySchedule> schedules, Collection<ActorRef> notifyList) {
        this.key = key;
        this.cseId = cseId;
        this.data = data;
        this.schedules = schedules == null ? null : Collections.unmodifiableList(new ArrayList<>(schedules));
        this.notifyList = Collections.unmodifiableList(new ArrayList<>(notifyList));
    }

    public CueStackEntryKey getKey() {
        return key;
    }

    public Integer getCseId() {
        return cseId;
    }

    public ImmutableCueStackEntryData getData() {
        return data;
    }

    public List<? extends CueStackEntrySchedule> getSchedules() {
        return schedules;
    }

    public List<ActorRef> getNotifyList() {
        return notifyList;
    }
}
