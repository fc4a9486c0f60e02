// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The ids of all cues by number; when reading failed, the failure (and the ids known before).
 */
public final class CueIdListMessage {

    private final List<Integer> cueIds;
    private final Throwable repositoryFailure;

    public CueIdListMessage(Collection<Integer> cueIds, Throwable repositoryFailure) {
        this.cueIds = Collections.unmodifiableList(new ArrayList<>(cueIds));
        this.repositoryFailure = repositoryFailure;
    }

    public List<Integer> getCueIds() {
        return cueIds;
    }

    public Throwable getRepositoryFailure() {
        return repositoryFailure;
    }
}
