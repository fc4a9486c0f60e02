// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.crossfade}. */
public class LayerSourceCrossfadePathBuilder extends AbstractPathBuilder {

    LayerSourceCrossfadePathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getDuration() {
        return child("duration");
    }

    public ControlPath getSmoothing() {
        return child("smoothing");
    }

    public ControlPath getType() {
        return child("type");
    }
}
