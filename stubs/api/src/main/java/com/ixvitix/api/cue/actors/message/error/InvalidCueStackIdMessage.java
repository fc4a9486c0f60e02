// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.error;

/**
 * No cue stack has this id.
 */
public final class InvalidCueStackIdMessage {

    private final Integer cueStackId;

    public InvalidCueStackIdMessage(Integer cueStackId) {
        this.cueStackId = cueStackId;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }
}
