// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code cue_system.cue_playbacks[*].playback}. */
public class CuePlaybackPlaybackPathBuilder extends AbstractPathBuilder {

    CuePlaybackPlaybackPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getCue() {
        return child("cue");
    }
}
