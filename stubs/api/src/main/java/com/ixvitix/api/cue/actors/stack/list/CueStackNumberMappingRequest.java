// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.list;

/**
 * Asks the number of a cue stack (id given) or the id of the stack with a number (id null).
 */
public final class CueStackNumberMappingRequest {

    private final Integer cueStackId;
    private final Integer number;

    public CueStackNumberMappingRequest(Integer cueStackId, Integer number) {
        this.cueStackId = cueStackId;
        this.number = number;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public Integer getNumber() {
        return number;
    }
}
