// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.impl;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackData;
import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueStackWithEntries;
import com.ixvitix.api.cue.immutable.ImmutableCueStackData;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public class CueStackWithEntriesImpl implements CueStackWithEntries {

    private final Integer id;
    private final ImmutableCueStackData data;
    private final NavigableMap<CueStackAddress, CueStackEntry> entries = new TreeMap<>();
    private final NavigableMap<CueStackAddress, List<CueStackEntrySchedule>> schedules;

    /**
     * @throws IllegalArgumentException when two entries share an address
     */
    public CueStackWithEntriesImpl(Integer id, CueStackData data, Collection<? extends CueStackEntry> entries,
            NavigableMap<CueStackAddress, List<CueStackEntrySchedule>> schedules) {
        this.id = id;
        this.data = ImmutableCueStackData.copyOf(data);
        for (CueStackEntry entry : entries) {
            if (this.entries.put(entry.getKey().getAddress(), entry) != null) {
                throw new IllegalArgumentException("Two entries at " + entry.getKey().getAddress().toDotString());
            }
        }
        this.schedules = Collections.unmodifiableNavigableMap(new TreeMap<>(schedules));
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public ImmutableCueStackData getData() {
        return data;
    }

    @Override
    public NavigableMap<CueStackAddress, CueStackEntry> getEntries() {
        return Collections.unmodifiableNavigableMap(entries);
    }

    @Override
    public NavigableMap<CueStackAddress, List<CueStackEntrySchedule>> getSchedules() {
        return schedules;
    }
}
