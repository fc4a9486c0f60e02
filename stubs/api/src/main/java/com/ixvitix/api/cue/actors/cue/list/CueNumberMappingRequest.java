// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

/**
 * Asks the number of a cue (id given) or the id of the cue with a number (id null).
 */
public final class CueNumberMappingRequest {

    private final Integer cueId;
    private final Integer number;

    public CueNumberMappingRequest(Integer cueId, Integer number) {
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
