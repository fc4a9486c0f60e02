// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.model.control.immutable.ControlCollectionData;

/**
 * The data of a subscribed collection of a cue's content.
 */
public final class CueContentControlCollectionDataMessage {

    private final ControlCollectionData data;

    public CueContentControlCollectionDataMessage(ControlCollectionData data) {
        this.data = data;
    }

    public ControlCollectionData getData() {
        return data;
    }
}
