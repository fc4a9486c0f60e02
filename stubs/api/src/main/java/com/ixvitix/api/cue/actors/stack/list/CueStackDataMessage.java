// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.list;

import com.ixvitix.api.cue.immutable.ImmutableCueStackData;

/**
 * The data of a cue stack.
 */
public final class CueStackDataMessage {

    private final Integer cueStackId;
    private final ImmutableCueStackData data;

    public CueStackDataMessage(Integer cueStackId, ImmutableCueStackData data) {
        this.cueStackId = cueStackId;
        this.data = data;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public ImmutableCueStackData getData() {
        return data;
    }
}
