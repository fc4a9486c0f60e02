// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].cropping}. */
public class DisplayCroppingPathBuilder extends AbstractPathBuilder {

    public DisplayCroppingPathBuilder() {
        this(ControlPath.EMPTY);
    }

    DisplayCroppingPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getEnabled() {
        return child("enabled");
    }

    public ControlPath getX() {
        return child("x");
    }

    public ControlPath getY() {
        return child("y");
    }

    public ControlPath getWidth() {
        return child("w");
    }

    public ControlPath getHeight() {
        return child("h");
    }
}
