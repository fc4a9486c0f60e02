// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code cue_system.cue_playbacks[*]}. */
public class CuePlaybackPathBuilder extends AbstractPathBuilder {

    CuePlaybackPathBuilder(ControlPath base) {
        super(base);
    }

    public CuePlaybackPlaybackPathBuilder getPlayback() {
        return new CuePlaybackPlaybackPathBuilder(child("playback"));
    }
}
