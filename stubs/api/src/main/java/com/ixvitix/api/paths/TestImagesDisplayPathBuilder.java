// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.test_images.display}. */
public class TestImagesDisplayPathBuilder extends AbstractPathBuilder {

    TestImagesDisplayPathBuilder(ControlPath base) {
        super(base);
    }

    public TestImagePathBuilder getDisplayBorders() {
        return new TestImagePathBuilder(child("borders"));
    }

    public TestImagePathBuilder getDisplayNumbers() {
        return new TestImagePathBuilder(child("numbers"));
    }

    public TestImagePathBuilder getBlendAreas() {
        return new TestImagePathBuilder(child("blend_areas"));
    }

    public TestImagePathBuilder getDisplayGrid() {
        return new TestImagePathBuilder(child("grid"));
    }

    public TestImagePathBuilder getSelectedDisplayGrid() {
        return new TestImagePathBuilder(child("selected_grid"));
    }

    public TestImagePathBuilder getControlPoints() {
        return new TestImagePathBuilder(child("control_points"));
    }

    public TestImagePathBuilder getDisplay30Bpp() {
        return new TestImagePathBuilder(child("deep_color"));
    }
}
