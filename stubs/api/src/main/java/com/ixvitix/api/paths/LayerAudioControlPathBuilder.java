// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].audio.control}. */
public class LayerAudioControlPathBuilder extends AbstractPathBuilder {

    LayerAudioControlPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getVolume() {
        return child("volume");
    }
}
