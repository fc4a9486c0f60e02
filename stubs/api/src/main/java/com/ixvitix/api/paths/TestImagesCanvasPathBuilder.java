// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.test_images.canvas}. */
public class TestImagesCanvasPathBuilder extends AbstractPathBuilder {

    TestImagesCanvasPathBuilder(ControlPath base) {
        super(base);
    }

    public TestImagePathBuilder getCanvasGrid() {
        return new TestImagePathBuilder(child("grid"));
    }

    public TestImagesCanvasLinesPathBuilder getCanvasLines() {
        return new TestImagesCanvasLinesPathBuilder(child("lines"));
    }

    public TestImagePathBuilder getCanvasBlue() {
        return new TestImagePathBuilder(child("blue"));
    }
}
