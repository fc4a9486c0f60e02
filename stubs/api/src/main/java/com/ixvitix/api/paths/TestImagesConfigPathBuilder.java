// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.test_images.config}. */
public class TestImagesConfigPathBuilder extends AbstractPathBuilder {

    TestImagesConfigPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getLineWidth() {
        return child("line_width");
    }
}
