// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.model.control.path.ControlPath;
import java.io.Serializable;

/**
 * Stores an attribute's values in a cue.
 */
public final class CueContentAttributeValueMessage {

    private final Integer cueId;
    private final ControlPath path;
    private final Serializable[] values;

    public CueContentAttributeValueMessage(Integer cueId, ControlPath path, Serializable[] values) {
        this.cueId = cueId;
        this.path = path;
        this.values = values.clone();
    }

    public Integer getCueId() {
        return cueId;
    }

    public ControlPath getPath() {
        return path;
    }

    public Serializable[] getValues() {
        return values.clone();
    }
}
