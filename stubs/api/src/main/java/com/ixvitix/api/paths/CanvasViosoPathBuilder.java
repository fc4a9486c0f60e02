// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.vioso}. */
public class CanvasViosoPathBuilder extends AbstractPathBuilder {

    CanvasViosoPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getId(int index) {
        return numbered("id", index);
    }
}
