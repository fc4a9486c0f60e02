// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.test_images.camera_calibration}. */
public class TestImagesCameraCalibrationPathBuilder extends AbstractPathBuilder {

    TestImagesCameraCalibrationPathBuilder(ControlPath base) {
        super(base);
    }

    public TestImagePathBuilder getCameraCalibrationPositions() {
        return new TestImagePathBuilder(child("positions"));
    }
}
