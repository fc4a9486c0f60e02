// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

/**
 * Asks the content actor of a cue (answered with its ActorRef).
 */
public final class AccessCueContentMessage {

    private final Integer cueId;

    public AccessCueContentMessage(Integer cueId) {
        this.cueId = cueId;
    }

    public Integer getCueId() {
        return cueId;
    }
}
