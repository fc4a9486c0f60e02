// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.model.control.immutable.ControlData;

/**
 * The data of a subscribed control of a cue's content.
 */
public final class CueContentControlDataMessage {

    private final ControlData data;

    public CueContentControlDataMessage(ControlData data) {
        this.data = data;
    }

    public ControlData getData() {
        return data;
    }
}
