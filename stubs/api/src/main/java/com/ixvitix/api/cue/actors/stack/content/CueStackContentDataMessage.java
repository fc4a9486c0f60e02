// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The data and schedules of a subscribed stack entry.
 */
public final class CueStackContentDataMessage {

    private final ImmutableCueStackEntryData data;
    private final List<ImmutableCueStackEntrySchedule> schedules;

    public CueStackContentDataMessage(ImmutableCueStackEntryData data,
            Collection<ImmutableCueStackEntrySchedule> schedules) {
        this.data = data;
        this.schedules = Collections.unmodifiableList(new ArrayList<>(schedules));
    }

    public ImmutableCueStackEntryData getData() {
        return data;
    }

    public List<ImmutableCueStackEntrySchedule> getSchedules() {
        return schedules;
    }
}
