// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.model.control.Control;

/**
 * Saves a control tree (the programmer) into a cue: added to its content, or replacing it.
 */
public final class UpdateCueContentMessage {

    private final Integer cueId;
    private final Control content;
    private final boolean append;

    public UpdateCueContentMessage(Integer cueId, Control content, boolean append) {
        this.cueId = cueId;
        this.content = content;
        this.append = append;
    }

    public Integer getCueId() {
        return cueId;
    }

    public Control getContent() {
        return content;
    }

    public boolean getAppend() {
        return append;
    }
}
