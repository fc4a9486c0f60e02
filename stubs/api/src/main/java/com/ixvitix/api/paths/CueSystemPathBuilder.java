// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code cue_system}. */
public class CueSystemPathBuilder extends AbstractPathBuilder {

    CueSystemPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getCuePlaybacks() {
        return child("cue_playbacks");
    }

    public CuePlaybackPathBuilder getCuePlayback(int index) {
        return new CuePlaybackPathBuilder(item("cue_playbacks", index));
    }

    public ControlPath getStackPlaybacks() {
        return child("stack_playbacks");
    }

    public CueStackPlaybackPathBuilder getStackPlayback(int index) {
        return new CueStackPlaybackPathBuilder(item("stack_playbacks", index));
    }
}
