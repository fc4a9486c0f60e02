// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.warp_focus}. */
public class WarpFocusPathBuilder extends AbstractPathBuilder {

    public WarpFocusPathBuilder() {
        this(ControlPath.EMPTY);
    }

    WarpFocusPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getX() {
        return child("x");
    }

    public ControlPath getY() {
        return child("y");
    }
}
