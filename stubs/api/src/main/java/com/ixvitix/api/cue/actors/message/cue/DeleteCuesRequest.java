// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.cue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Deletes cues; cues that a cue stack plays are kept and reported.
 */
public final class DeleteCuesRequest {

    private final List<Integer> cueIds;

    public DeleteCuesRequest(Collection<Integer> cueIds) {
        this.cueIds = Collections.unmodifiableList(new ArrayList<>(cueIds));
    }

    public List<Integer> getCueIds() {
        return cueIds;
    }
}
