// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.impl;

import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;

public class CueStackEntryImpl implements CueStackEntry {

    private final Integer id;
    private final CueStackEntryKey key;
    private final ImmutableCueStackEntryData data;

    public CueStackEntryImpl(Integer id, CueStackEntryKey key, CueStackEntryData data) {
        this.id = id;
        this.key = key;
        this.data = ImmutableCueStackEntryData.copyOf(data);
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public CueStackEntryKey getKey() {
        return key;
    }

    @Override
    public ImmutableCueStackEntryData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CueStackEntry[" + id + ", " + key + "]";
    }
}
