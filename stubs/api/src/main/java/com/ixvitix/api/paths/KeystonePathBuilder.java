// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].keystone}, {@code layers[*].keystone}. */
public abstract class KeystonePathBuilder extends AbstractPathBuilder {

    protected KeystonePathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getBottomLeft() {
        return child("bottom_left");
    }

    public ControlPath getBottomRight() {
        return child("bottom_right");
    }

    public ControlPath getTopLeft() {
        return child("top_left");
    }

    public ControlPath getTopRight() {
        return child("top_right");
    }
}
