// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code timecode_generators[*].info}. */
public class TcgInfoPathBuilder extends AbstractPathBuilder {

    TcgInfoPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getPlayState() {
        return child("play_state");
    }
}
