// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].audio.mixer}. */
public class LayerAudioMixerPathBuilder extends AbstractPathBuilder {

    public LayerAudioMixerPathBuilder() {
        this(ControlPath.EMPTY);
    }

    LayerAudioMixerPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getOutput(int index) {
        return numbered("output", index);
    }

    public ControlPath getChannel(int index) {
        return numbered("channel", index);
    }
}
