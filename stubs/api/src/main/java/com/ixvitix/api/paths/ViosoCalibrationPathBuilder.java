// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code vioso.calibration}. */
public class ViosoCalibrationPathBuilder extends AbstractPathBuilder {

    ViosoCalibrationPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getEnabled() {
        return child("enabled");
    }
}
