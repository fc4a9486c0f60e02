// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

import com.ixvitix.api.cue.immutable.ImmutableCueData;

/**
 * The data of a subscribed cue.
 */
public final class CueDataMessage {

    private final ImmutableCueData data;

    public CueDataMessage(ImmutableCueData data) {
        this.data = data;
    }

    public ImmutableCueData getData() {
        return data;
    }
}
