// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.test_images}. */
public class TestImagesPathBuilder extends AbstractPathBuilder {

    TestImagesPathBuilder(ControlPath base) {
        super(base);
    }

    public TestImagesConfigPathBuilder getConfig() {
        return new TestImagesConfigPathBuilder(child("config"));
    }

    public TestImagesCanvasPathBuilder getCanvasCategory() {
        return new TestImagesCanvasPathBuilder(child("canvas"));
    }

    public TestImagesDisplayPathBuilder getDisplayCategory() {
        return new TestImagesDisplayPathBuilder(child("display"));
    }

    public TestImagesLayerPathBuilder getLayerCategory() {
        return new TestImagesLayerPathBuilder(child("layer"));
    }

    public TestImagesCameraCalibrationPathBuilder getCameraCalibrationCategory() {
        return new TestImagesCameraCalibrationPathBuilder(child("camera_calibration"));
    }

    public TestImagesSystemPathBuilder getSystemInfoCategory() {
        return new TestImagesSystemPathBuilder(child("system"));
    }
}
