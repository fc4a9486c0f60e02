// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].color}. */
public class LayerColorPathBuilder extends ColorPathBuilder {

    LayerColorPathBuilder(ControlPath base) {
        super(base);
    }
}
