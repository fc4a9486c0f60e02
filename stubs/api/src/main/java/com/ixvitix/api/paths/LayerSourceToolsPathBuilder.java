// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.tools}. */
public class LayerSourceToolsPathBuilder extends AbstractPathBuilder {

    LayerSourceToolsPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getStep() {
        return child("step");
    }
}
