/*
 * Answers which sync problem, if any, choosing a given source would cause.
 */
package com.ixvitix.commander.core.sync;

public interface SyncGraphHypothesisTester {

    public SyncProblem checkEffectOfSyncingToSource(SyncItem sourceCandidate);
    
}
