// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.list;

/**
 * Asks the data of one cue stack (answered with a {@link CueStackDataMessage}).
 */
public final class CueStackListGetMessage {

    private final Integer cueStackId;

    public CueStackListGetMessage(Integer cueStackId) {
        this.cueStackId = cueStackId;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }
}
