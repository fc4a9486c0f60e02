// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.test_images.layer}. */
public class TestImagesLayerPathBuilder extends AbstractPathBuilder {

    TestImagesLayerPathBuilder(ControlPath base) {
        super(base);
    }

    public TestImagePathBuilder getLayerBorders() {
        return new TestImagePathBuilder(child("borders"));
    }

    public TestImagePathBuilder getLayerNumbers() {
        return new TestImagePathBuilder(child("numbers"));
    }
}
