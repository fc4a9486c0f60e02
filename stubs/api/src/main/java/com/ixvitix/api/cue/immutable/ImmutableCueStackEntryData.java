// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.immutable;

import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.impl.CueStackEntryDataImpl;

/**
 * Frozen stack entry values: the setters throw UnsupportedOperationException, {@link #copy()} gives
 * a mutable copy.
 */
public final class ImmutableCueStackEntryData extends CueStackEntryDataImpl {

    private ImmutableCueStackEntryData(CueStackEntryData source) {
        super(source);
    }

    public static ImmutableCueStackEntryData copyOf(CueStackEntryData data) {
        return data instanceof ImmutableCueStackEntryData ? (ImmutableCueStackEntryData) data
                : new ImmutableCueStackEntryData(data);
    }

    @Override
    public void setName(String name) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setTriggerType(CueTriggerType triggerType) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setTriggerTime(long nanos) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setTriggerInterval(long nanos) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setTriggerEventType(CueTriggerEventType triggerEventType) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setTriggerEventSource(String triggerEventSource) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setTriggerEventParameters(CueTriggerEventParameters parameters) {
        throw ImmutableCueData.frozen();
    }
}
