// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.immutable;

import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.CueStackData;
import com.ixvitix.api.cue.impl.CueStackDataImpl;

/**
 * Frozen cue stack values: the setters throw UnsupportedOperationException, {@link #copy()} gives a
 * mutable copy.
 */
public final class ImmutableCueStackData extends CueStackDataImpl {

    private ImmutableCueStackData(CueStackData source) {
        super(source);
    }

    public static ImmutableCueStackData copyOf(CueStackData data) {
        return data instanceof ImmutableCueStackData ? (ImmutableCueStackData) data : new ImmutableCueStackData(data);
    }

    @Override
    public void setName(String name) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setEntryMacro(CueMacro macro) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setExitMacro(CueMacro macro) {
        throw ImmutableCueData.frozen();
    }
}
