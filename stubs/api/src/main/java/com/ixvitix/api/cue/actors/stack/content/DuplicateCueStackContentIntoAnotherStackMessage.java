// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

/**
 * Copies all entries of a cue stack, with their schedules, to the same addresses of another stack.
 */
public final class DuplicateCueStackContentIntoAnotherStackMessage {

    private final Integer sourceCueStackId;
    private final Integer targetCueStackId;

    public DuplicateCueStackContentIntoAnotherStackMessage(Integer sourceCueStackId, Integer targetCueStackId) {
        this.sourceCueStackId = sourceCueStackId;
        this.targetCueStackId = targetCueStackId;
    }

    public Integer getSourceCueStackId() {
        return sourceCueStackId;
    }

    public Integer getTargetCueStackId() {
        return targetCueStackId;
    }
}
