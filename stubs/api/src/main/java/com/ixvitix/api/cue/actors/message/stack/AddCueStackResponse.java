// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.stack;

/**
 * The id of an added cue stack.
 */
public final class AddCueStackResponse {

    private final Integer cueStackId;

    public AddCueStackResponse(Integer cueStackId) {
        this.cueStackId = cueStackId;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }
}
