// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].blending}, {@code layers[*].blending}. */
public abstract class BlendingPathBuilder extends AbstractPathBuilder {

    protected BlendingPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getAngleX() {
        return child("angle_x");
    }

    public ControlPath getAngleY() {
        return child("angle_y");
    }

    public ControlPath getGamma() {
        return child("gamma");
    }

    public ControlPath getGammaRed() {
        return child("gamma_red");
    }

    public ControlPath getGammaGreen() {
        return child("gamma_green");
    }

    public ControlPath getGammaBlue() {
        return child("gamma_blue");
    }

    public ControlPath getSizeLeft() {
        return child("size_left");
    }

    public ControlPath getSizeRight() {
        return child("size_right");
    }

    public ControlPath getSizeTop() {
        return child("size_top");
    }

    public ControlPath getSizeBottom() {
        return child("size_bottom");
    }
}
