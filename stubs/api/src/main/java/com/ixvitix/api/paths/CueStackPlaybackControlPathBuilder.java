// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code cue_system.stack_playbacks[*].control}. */
public class CueStackPlaybackControlPathBuilder extends AbstractPathBuilder {

    CueStackPlaybackControlPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getCommand() {
        return child("command");
    }
}
