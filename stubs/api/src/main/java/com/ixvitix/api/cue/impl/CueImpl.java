// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.impl;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.immutable.ImmutableCueData;

public class CueImpl implements Cue {

    private final Integer id;
    private final ImmutableCueData data;

    public CueImpl(Integer id, CueData data) {
        this.id = id;
        this.data = ImmutableCueData.copyOf(data);
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public ImmutableCueData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Cue[" + id + ", " + data.getNumber() + " " + data.getName() + "]";
    }
}
