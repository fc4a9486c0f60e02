// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

/**
 * Asks the content actor of a cue stack (answered with its ActorRef).
 */
public final class AccessCueStackContentMessage {

    private final Integer cueStackId;

    public AccessCueStackContentMessage(Integer cueStackId) {
        this.cueStackId = cueStackId;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }
}
