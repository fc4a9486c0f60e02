// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code timecode_generators[*].control}. */
public class TcgControlPathBuilder extends AbstractPathBuilder {

    TcgControlPathBuilder(ControlPath base) {
        super(base);
    }

    public ControlPath getEndAction() {
        return child("end_action");
    }

    public ControlPath getIn() {
        return child("in");
    }

    public ControlPath getOut() {
        return child("out");
    }

    public ControlPath getPlayStateReq() {
        return child("play_state_req");
    }

    public ControlPath getSeek() {
        return child("seek");
    }
}
