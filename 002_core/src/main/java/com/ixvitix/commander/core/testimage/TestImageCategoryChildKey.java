/*
 * Pairs a child control path with a flag that tells TestImageCategoryChildFactory whether to build
 * a category node (true) or an image node (false).
 */
package com.ixvitix.commander.core.testimage;

import com.ixvitix.api.model.control.path.ControlPath;

public class TestImageCategoryChildKey {
    private final boolean category;

    private final ControlPath path;

    public TestImageCategoryChildKey(boolean category, ControlPath path) {
        this.category = category;
        this.path = path;
    }

    public boolean isCategory() {
        return category;
    }

    public ControlPath getPath() {
        return path;
    }
}
