// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].vioso}. */
public class DisplayViosoPathBuilder extends AbstractPathBuilder {

    public DisplayViosoPathBuilder() {
        this(ControlPath.EMPTY);
    }

    DisplayViosoPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getWarpFile() {
        return child("warp_file");
    }
}
