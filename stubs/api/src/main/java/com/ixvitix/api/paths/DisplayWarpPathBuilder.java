// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].warp}. */
public class DisplayWarpPathBuilder extends WarpPathBuilder {

    public DisplayWarpPathBuilder() {
        this(ControlPath.EMPTY);
    }

    DisplayWarpPathBuilder(ControlPath base) {
        super(base);
    }
}
