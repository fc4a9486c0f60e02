// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

/**
 * Values written to a stack playback's trigger attribute (control.command).
 */
public enum CueStackPlaybackTrigger {
    GO(1),
    GO_WITH_FULL_TRACKING(2);

    private final long id;

    CueStackPlaybackTrigger(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
