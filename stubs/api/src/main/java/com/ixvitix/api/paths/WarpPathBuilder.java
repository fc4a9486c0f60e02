// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].warp}, {@code layers[*].warp}. */
public abstract class WarpPathBuilder extends AbstractPathBuilder {

    protected WarpPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getControlPoints() {
        return child("control_points");
    }
}
