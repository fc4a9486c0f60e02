// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas}. */
public class CanvasPathBuilder extends AbstractPathBuilder {

    CanvasPathBuilder(ControlPath base) {
        super(base);
    }

    public DisplayFocusPathBuilder getDisplayFocus() {
        return new DisplayFocusPathBuilder(child("display_focus"));
    }

    public CanvasViosoPathBuilder getVioso() {
        return new CanvasViosoPathBuilder(child("vioso"));
    }

    public WarpFocusPathBuilder getWarpFocus() {
        return new WarpFocusPathBuilder(child("warp_focus"));
    }

    public TestImagesPathBuilder getTestImages() {
        return new TestImagesPathBuilder(child("test_images"));
    }
}
