// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.metadata}. */
public class LayerSourceMetadataPathBuilder extends AbstractPathBuilder {

    public LayerSourceMetadataPathBuilder() {
        this(ControlPath.EMPTY);
    }

    LayerSourceMetadataPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getAspectRatio() {
        return child("aspect_ratio");
    }

    public ControlPath getFps() {
        return child("fps");
    }
}
