// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].resolution}. */
public class DisplayResolutionPathBuilder extends AbstractPathBuilder {

    public DisplayResolutionPathBuilder() {
        this(ControlPath.EMPTY);
    }

    DisplayResolutionPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getWidth() {
        return child("width");
    }

    public ControlPath getHeight() {
        return child("height");
    }
}
