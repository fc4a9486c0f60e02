// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

/**
 * Asks a copy of a cue's content (answered with a {@link GetCueContentModelResponse}).
 */
public final class GetCueContentModelRequest {

    private final Integer cueId;

    public GetCueContentModelRequest(Integer cueId) {
        this.cueId = cueId;
    }

    public Integer getCueId() {
        return cueId;
    }
}
