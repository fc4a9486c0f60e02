// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code cue_system.stack_playbacks[*].options}. */
public class CueStackPlaybackOptionsPathBuilder extends AbstractPathBuilder {

    CueStackPlaybackOptionsPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getAlwaysWaitTrigger() {
        return child("always_wait_trigger");
    }

    public ControlPath getTracking() {
        return child("tracking");
    }
}
