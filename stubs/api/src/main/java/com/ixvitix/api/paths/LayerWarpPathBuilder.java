// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].warp}. */
public class LayerWarpPathBuilder extends WarpPathBuilder {

    public LayerWarpPathBuilder() {
        this(ControlPath.EMPTY);
    }

    LayerWarpPathBuilder(ControlPath base) {
        super(base);
    }
}
