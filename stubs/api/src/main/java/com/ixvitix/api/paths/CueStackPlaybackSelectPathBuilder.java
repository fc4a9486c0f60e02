// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code cue_system.stack_playbacks[*].select}. */
public class CueStackPlaybackSelectPathBuilder extends AbstractPathBuilder {

    CueStackPlaybackSelectPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getCueStack() {
        return child("cue_stack");
    }

    public ControlPath getMajor() {
        return child("major");
    }

    public ControlPath getMinor() {
        return child("minor");
    }

    public ControlPath getTracking() {
        return child("tracking");
    }
}
