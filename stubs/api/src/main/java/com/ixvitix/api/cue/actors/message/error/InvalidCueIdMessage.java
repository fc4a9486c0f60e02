// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.error;

/**
 * No cue has this id.
 */
public final class InvalidCueIdMessage {

    private final Integer cueId;

    public InvalidCueIdMessage(Integer cueId) {
        this.cueId = cueId;
    }

    public Integer getCueId() {
        return cueId;
    }
}
