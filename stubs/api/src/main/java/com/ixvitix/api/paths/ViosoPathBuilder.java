// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code vioso}. */
public class ViosoPathBuilder extends AbstractPathBuilder {

    public ViosoPathBuilder() {
        this(ControlPath.EMPTY);
    }

    ViosoPathBuilder(ControlPath base) {
        super(base);
    }

    public ViosoCalibrationPathBuilder getCalibration() {
        return new ViosoCalibrationPathBuilder(child("calibration"));
    }

    public ViosoWarpPathBuilder getWarp() {
        return new ViosoWarpPathBuilder(child("warp"));
    }
}
