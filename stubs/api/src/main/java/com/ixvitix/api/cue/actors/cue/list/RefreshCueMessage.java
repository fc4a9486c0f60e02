// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

/**
 * Reads one cue again and sends its data to its subscribers.
 */
public final class RefreshCueMessage {

    private final Integer cueId;

    public RefreshCueMessage(Integer cueId) {
        this.cueId = cueId;
    }

    public Integer getCueId() {
        return cueId;
    }
}
