// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.cue;

/**
 * The id of an added cue.
 */
public final class AddCueResponse {

    private final Integer cueId;

    public AddCueResponse(Integer cueId) {
        this.cueId = cueId;
    }

    public Integer getCueId() {
        return cueId;
    }
}
