// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.library;

/**
 * Makes a cue stack the active one (the one new cues are appended to).
 */
public final class ActivateCueStackMessage {

    private final Integer cueStackId;

    public ActivateCueStackMessage(Integer cueStackId) {
        this.cueStackId = cueStackId;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }
}
