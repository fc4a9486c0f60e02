// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import java.io.Serializable;

/**
 * The data of a subscribed attribute of a cue's content.
 */
public final class CueContentControlAttributeDataMessage {

    private final CueControlAttributeData<Serializable> data;

    public CueContentControlAttributeDataMessage(CueControlAttributeData<Serializable> data) {
        this.data = data;
    }

    public CueControlAttributeData<Serializable> getData() {
        return data;
    }
}
