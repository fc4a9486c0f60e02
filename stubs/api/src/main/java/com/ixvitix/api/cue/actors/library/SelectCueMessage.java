// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.library;

/**
 * Sent to focus subscribers when a cue is activated, so that its node is selected.
 */
public final class SelectCueMessage {

    private final Integer cueId;

    public SelectCueMessage(Integer cueId) {
        this.cueId = cueId;
    }

    public Integer getCueId() {
        return cueId;
    }
}
