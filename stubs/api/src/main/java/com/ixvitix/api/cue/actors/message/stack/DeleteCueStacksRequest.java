// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.stack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Deletes cue stacks with their entries.
 */
public final class DeleteCueStacksRequest {

    private final List<Integer> cueStackIds;

    public DeleteCueStacksRequest(Collection<Integer> cueStackIds) {
        this.cueStackIds = Collections.unmodifiableList(new ArrayList<>(cueStackIds));
    }

    public List<Integer> getCueStackIds() {
        return cueStackIds;
    }
}
