// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * As {@link InsertIntoCueStackMessage}, the new entries taking the given data and schedules; answered with a {@link
 * com.ixvitix.api.cue.actors.message.base.GenericResponseMessage}.
 */
public final class InsertWithDataIntoCueStackMessage {

    private final Integer cueStackId;
    private final List<Integer> cueIds;
    private final CueStackAddress address;
    private final List<ImmutableCueStackEntryData> data;
    private final List<List<ImmutableCueStackEntrySchedule>> schedules;

    public InsertWithDataIntoCueStackMessage(Integer cueStackId, Collection<Integer> cueIds, CueStackAddress address,
            Collection<ImmutableCueStackEntryData> data, Collection<List<ImmutableCueStackEntrySchedule>> schedules) {
        this.cueStackId = cueStackId;
        this.cueIds = Collections.unmodifiableList(new ArrayList<>(cueIds));
        this.address = address;
        this.data = Collections.unmodifiableList(new ArrayList<>(data));
        this.schedules = Collections.unmodifiableList(new ArrayList<>(schedules));
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public List<Integer> getCueIds() {
        return cueIds;
    }

    public CueStackAddress getAddress() {
        return address;
    }

    public List<ImmutableCueStackEntryData> getData() {
        return data;
    }

    public List<List<ImmutableCueStackEntrySchedule>> getSchedules() {
        return schedules;
    }
}
