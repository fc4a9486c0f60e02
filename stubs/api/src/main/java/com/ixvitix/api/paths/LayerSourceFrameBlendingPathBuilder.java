// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.frame_blending}. */
public class LayerSourceFrameBlendingPathBuilder extends AbstractPathBuilder {

    LayerSourceFrameBlendingPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getMode() {
        return child("mode");
    }
}
