// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import com.ixvitix.api.model.control.path.ControlPath;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The indices of the items a collection of a cue's content holds.
 */
public final class CueContentControlCollectionListMessage {

    private final Integer cueId;
    private final ControlPath path;
    private final List<Integer> items;

    public CueContentControlCollectionListMessage(Integer cueId, ControlPath path, Collection<Integer> items) {
        this.cueId = cueId;
        this.path = path;
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    public Integer getCueId() {
        return cueId;
    }

    public ControlPath getPath() {
        return path;
    }

    public List<Integer> getItems() {
        return items;
    }
}
