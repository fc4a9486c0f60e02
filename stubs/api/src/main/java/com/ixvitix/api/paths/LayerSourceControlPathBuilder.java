// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.control}. */
public class LayerSourceControlPathBuilder extends AbstractPathBuilder {

    LayerSourceControlPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getMediaEndAction() {
        return child("media_end_action");
    }

    public ControlPath getPlayStateReq() {
        return child("play_state_req");
    }

    public ControlPath getSeek() {
        return child("seek");
    }
}
