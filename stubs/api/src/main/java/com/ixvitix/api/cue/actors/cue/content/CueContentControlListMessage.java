// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.model.control.ControlChildAddress;
import com.ixvitix.api.model.control.path.ControlPath;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The children (attributes, controls, collections) of a control of a cue's content.
 */
public final class CueContentControlListMessage {

    private final Integer cueId;
    private final ControlPath path;
    private final List<ControlChildAddress> children;

    public CueContentControlListMessage(Integer cueId, ControlPath path, Collection<ControlChildAddress> children) {
        this.cueId = cueId;
        this.path = path;
        this.children = Collections.unmodifiableList(new ArrayList<>(children));
    }

    public Integer getCueId() {
        return cueId;
    }

    public ControlPath getPath() {
        return path;
    }

    public List<ControlChildAddress> getChildren() {
        return children;
    }
}
