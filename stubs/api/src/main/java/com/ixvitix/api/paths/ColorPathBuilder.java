// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].color}, {@code layers[*].color}. */
public abstract class ColorPathBuilder extends AbstractPathBuilder {

    protected ColorPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getBrightness() {
        return child("brightness");
    }

    public ControlPath getBrightnessRed() {
        return child("brightness_red");
    }

    public ControlPath getBrightnessGreen() {
        return child("brightness_green");
    }

    public ControlPath getBrightnessBlue() {
        return child("brightness_blue");
    }

    public ControlPath getContrast() {
        return child("contrast");
    }

    public ControlPath getContrastRed() {
        return child("contrast_red");
    }

    public ControlPath getContrastGreen() {
        return child("contrast_green");
    }

    public ControlPath getContrastBlue() {
        return child("contrast_blue");
    }

    public ControlPath getGamma() {
        return child("gamma");
    }

    public ControlPath getSaturation() {
        return child("saturation");
    }
}
