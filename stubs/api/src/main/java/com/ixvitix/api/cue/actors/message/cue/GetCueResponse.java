// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.cue;

import com.ixvitix.api.cue.immutable.ImmutableCueData;

/**
 * A cue's id and data.
 */
public final class GetCueResponse {

    private final Integer cueId;
    private final ImmutableCueData data;

    public GetCueResponse(Integer cueId, ImmutableCueData data) {
        this.cueId = cueId;
        this.data = data;
    }

    public Integer getCueId() {
        return cueId;
    }

    public ImmutableCueData getData() {
        return data;
    }
}
