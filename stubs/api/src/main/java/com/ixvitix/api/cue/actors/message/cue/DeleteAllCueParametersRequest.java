// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.cue;

/**
 * Empties a cue's content (sent to its content actor).
 */
public final class DeleteAllCueParametersRequest {

    private final Integer cueId;

    public DeleteAllCueParametersRequest(Integer cueId) {
        this.cueId = cueId;
    }

    public Integer getCueId() {
        return cueId;
    }
}
