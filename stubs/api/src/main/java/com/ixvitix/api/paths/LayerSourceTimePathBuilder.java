// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code layers[*].source.time}. */
public class LayerSourceTimePathBuilder extends AbstractPathBuilder {

    LayerSourceTimePathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getEffectiveFps() {
        return child("effective_fps");
    }

    public ControlPath getFps() {
        return child("fps");
    }

    public ControlPath getFpsControlAllowed() {
        return child("fps_control_allowed");
    }

    public ControlPath getFpsMode() {
        return child("fps_mode");
    }

    public ControlPath getRelativeFps() {
        return child("relative_fps");
    }
}
