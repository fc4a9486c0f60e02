// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.test_images.system}. */
public class TestImagesSystemPathBuilder extends AbstractPathBuilder {

    TestImagesSystemPathBuilder(ControlPath base) {
        super(base);
    }

    public TestImagePathBuilder getSystemInfo() {
        return new TestImagePathBuilder(child("info"));
    }
}
