// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.model.control.path.ControlPath;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Removes nodes (with everything below them) from a cue's content.
 */
public final class DeleteCueContentMessage {

    private final Integer cueId;
    private final List<ControlPath> paths;

    public DeleteCueContentMessage(Integer cueId, Collection<ControlPath> paths) {
        this.cueId = cueId;
        this.paths = Collections.unmodifiableList(new ArrayList<>(paths));
    }

    public Integer getCueId() {
        return cueId;
    }

    public List<ControlPath> getPaths() {
        return paths;
    }
}
