// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].color}. */
public class DisplayColorPathBuilder extends ColorPathBuilder {

    DisplayColorPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getAlphaOnly() {
        return child("alpha_only");
    }

    public ControlPath getAlphaInvert() {
        return child("alpha_invert");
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
}
