// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.library;

/**
 * Makes a cue the active one (the one the programmer saves to).
 */
public final class ActivateCueMessage {

    private final Integer cueId;

    public ActivateCueMessage(Integer cueId) {
        this.cueId = cueId;
    }

    public Integer getCueId() {
        return cueId;
    }
}
