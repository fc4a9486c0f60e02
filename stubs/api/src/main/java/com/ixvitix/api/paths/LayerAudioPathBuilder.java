// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].audio}. */
public class LayerAudioPathBuilder extends AbstractPathBuilder {

    public LayerAudioPathBuilder() {
        this(ControlPath.EMPTY);
    }

    LayerAudioPathBuilder(ControlPath base) {
        super(base);
    }

    public LayerAudioControlPathBuilder getControl() {
        return new LayerAudioControlPathBuilder(child("control"));
    }

    public LayerAudioMixerPathBuilder getMixer() {
        return new LayerAudioMixerPathBuilder(child("mixer"));
    }
}
