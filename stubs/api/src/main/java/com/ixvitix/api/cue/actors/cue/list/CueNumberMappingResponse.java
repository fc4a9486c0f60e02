// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

/**
 * A cue's id and number.
 */
public final class CueNumberMappingResponse {

    private final Integer cueId;
    private final Integer number;

    public CueNumberMappingResponse(Integer cueId, Integer number) {
        this.cueId = cueId;
        this.number = number;
    }

    public Integer getCueId() {
        return cueId;
    }

    public Integer getNumber() {
        return number;
    }
}
