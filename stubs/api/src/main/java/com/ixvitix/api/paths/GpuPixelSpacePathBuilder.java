// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code gpus[*].pixel_space}. */
public class GpuPixelSpacePathBuilder extends AbstractPathBuilder {

    public GpuPixelSpacePathBuilder() {
        this(ControlPath.EMPTY);
    }

    GpuPixelSpacePathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getWidth() {
        return child("width");
    }

    public ControlPath getHeight() {
        return child("height");
    }

    public ControlPath getOptimalWidth() {
        return child("optimal_width");
    }

    public ControlPath getOptimalHeight() {
        return child("optimal_height");
    }

    public ControlPath getMaxSize() {
        return child("max_size");
    }
}
