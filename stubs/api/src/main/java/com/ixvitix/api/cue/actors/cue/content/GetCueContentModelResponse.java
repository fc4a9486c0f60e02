// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.cue.control.CueControlTree;

/**
 * A copy of a cue's content.
 */
public final class GetCueContentModelResponse {

    private final CueControlTree model;

    public GetCueContentModelResponse(CueControlTree model) {
        this.model = model;
    }

    public CueControlTree getModel() {
        return model;
    }
}
