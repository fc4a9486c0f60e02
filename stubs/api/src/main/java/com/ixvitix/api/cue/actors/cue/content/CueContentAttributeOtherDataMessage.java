// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.cue.control.CueControlAttributeTiming;
import com.ixvitix.api.model.control.path.ControlPath;

/**
 * Stores an attribute's own timing and transition type in a cue.
 */
public final class CueContentAttributeOtherDataMessage {

    private final Integer cueId;
    private final ControlPath path;
    private final CueControlAttributeTiming timing;
    private final Integer transitionTypeId;

    public CueContentAttributeOtherDataMessage(Integer cueId, ControlPath path, CueControlAttributeTiming timing,
            Integer transitionTypeId) {
        this.cueId = cueId;
        this.path = path;
        this.timing = timing;
        this.transitionTypeId = transitionTypeId;
    }

    public Integer getCueId() {
        return cueId;
    }

    public ControlPath getPath() {
        return path;
    }

    public CueControlAttributeTiming getTiming() {
        return timing;
    }

    public Integer getTransitionTypeId() {
        return transitionTypeId;
    }
}
