// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.impl;

import com.ixvitix.api.cue.CueStack;
import com.ixvitix.api.cue.CueStackData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackData;

public class CueStackImpl implements CueStack {

    private final Integer id;
    private final ImmutableCueStackData data;

    public CueStackImpl(Integer id, CueStackData data) {
        this.id = id;
        this.data = ImmutableCueStackData.copyOf(data);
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
    public String toString() {
        return "CueStack[" + id + ", " + data.getNumber() + " " + data.getName() + "]";
    }
}
