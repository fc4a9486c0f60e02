// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.list;

/**
 * Reads one cue stack again and sends its data to its subscribers.
 */
public final class RefreshCueStackMessage {

    private final Integer cueStackId;

    public RefreshCueStackMessage(Integer cueStackId) {
        this.cueStackId = cueStackId;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }
}
