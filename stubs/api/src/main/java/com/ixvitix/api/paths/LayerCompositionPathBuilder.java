// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].composition}. */
public class LayerCompositionPathBuilder extends AbstractPathBuilder {

    public LayerCompositionPathBuilder() {
        this(ControlPath.EMPTY);
    }

    LayerCompositionPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getX() {
        return child("x");
    }

    public ControlPath getY() {
        return child("y");
    }

    public ControlPath getZ() {
        return child("z");
    }

    public ControlPath getScale() {
        return child("scale");
    }

    public ControlPath getScaleHeight() {
        return child("scale_height");
    }

    public ControlPath getRotation() {
        return child("rotation");
    }

    public ControlPath getRotationSpeed() {
        return child("rotation_speed");
    }

    public ControlPath getIntensity() {
        return child("intensity");
    }

    public ControlPath getDrawMode() {
        return child("draw_mode");
    }

    public ControlPath getDeinterlacing() {
        return child("deinterlacing");
    }

    public ControlPath getSamplerQuality() {
        return child("sampler_quality");
    }
}
