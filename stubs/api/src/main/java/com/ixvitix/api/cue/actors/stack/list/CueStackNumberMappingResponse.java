// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.list;

/**
 * A cue stack's id and number.
 */
public final class CueStackNumberMappingResponse {

    private final Integer cueStackId;
    private final Integer number;

    public CueStackNumberMappingResponse(Integer cueStackId, Integer number) {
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
