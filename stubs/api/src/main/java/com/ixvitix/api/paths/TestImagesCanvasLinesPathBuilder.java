// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.test_images.canvas.lines}. */
public class TestImagesCanvasLinesPathBuilder extends AbstractPathBuilder {

    TestImagesCanvasLinesPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getHorizontal() {
        return child("horizontal");
    }

    public ControlPath getVertical() {
        return child("vertical");
    }

    public ControlPath getDiagonal45() {
        return child("diagonal45");
    }

    public ControlPath getDiagonal135() {
        return child("diagonal135");
    }
}
