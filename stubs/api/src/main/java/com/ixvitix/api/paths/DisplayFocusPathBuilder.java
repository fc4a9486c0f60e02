// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.display_focus}. */
public class DisplayFocusPathBuilder extends AbstractPathBuilder {

    public DisplayFocusPathBuilder() {
        this(ControlPath.EMPTY);
    }

    DisplayFocusPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getDisplay() {
        return child("display");
    }
}
