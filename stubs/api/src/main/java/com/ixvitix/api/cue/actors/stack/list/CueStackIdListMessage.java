// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.list;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of all cue stacks by number; when reading failed, the failure (and the ids known before).
 */
public final class CueStackIdListMessage {

    private final Set<Integer> cueStackIds;
    private final Throwable repositoryFailure;

    public CueStackIdListMessage(Collection<Integer> cueStackIds, Throwable repositoryFailure) {
        this.cueStackIds = Collections.unmodifiableSet(new LinkedHashSet<>(cueStackIds));
        this.repositoryFailure = repositoryFailure;
    }

    public Set<Integer> getCueStackIds() {
        return cueStackIds;
    }

    public Throwable getRepositoryFailure() {
        return repositoryFailure;
    }
}
