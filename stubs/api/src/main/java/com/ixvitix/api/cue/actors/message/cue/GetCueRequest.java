// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.cue;

/**
 * Asks the data of a cue (answered with a {@link GetCueResponse}).
 */
public final class GetCueRequest {

    private final Integer cueId;

    public GetCueRequest(Integer cueId) {
        this.cueId = cueId;
    }

    public Integer getCueId() {
        return cueId;
    }
}
