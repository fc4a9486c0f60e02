// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].blending}. */
public class DisplayBlendingPathBuilder extends BlendingPathBuilder {

    public DisplayBlendingPathBuilder() {
        this(ControlPath.EMPTY);
    }

    DisplayBlendingPathBuilder(ControlPath base) {
        super(base);
    }
}
