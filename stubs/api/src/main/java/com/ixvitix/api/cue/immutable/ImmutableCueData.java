// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.immutable;

import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.impl.CueDataImpl;

/**
 * Frozen cue values: the setters throw UnsupportedOperationException, {@link #copy()} gives a
 * mutable copy.
 */
public final class ImmutableCueData extends CueDataImpl {

    private ImmutableCueData(CueData source) {
        super(source);
    }

    public static ImmutableCueData copyOf(CueData data) {
        return data instanceof ImmutableCueData ? (ImmutableCueData) data : new ImmutableCueData(data);
    }

    @Override
    public void setNumber(Integer number) {
        throw frozen();
    }

    @Override
    public void setName(String name) {
        throw frozen();
    }

    @Override
    public void setWaitTime(long nanos) {
        throw frozen();
    }

    @Override
    public void setFadeTime(long nanos) {
        throw frozen();
    }

    @Override
    public void setHoldTime(long nanos) {
        throw frozen();
    }

    @Override
    public void setTransitionTypeId(int transitionTypeId) {
        throw frozen();
    }

    @Override
    public void setMacro(CueMacro macro) {
        throw frozen();
    }

    static UnsupportedOperationException frozen() {
        return new UnsupportedOperationException("Immutable; change a copy()");
    }
}
