// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].projection}. */
public class DisplayProjectionPathBuilder extends AbstractPathBuilder {

    DisplayProjectionPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getFlip() {
        return child("flip");
    }

    public ControlPath getMirror() {
        return child("mirror");
    }
}
