package com.ixvitix.commander.core.sync;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * A sync graph monitor simplifies analysis during the selection of sync partner
 * combinations by making available the current sync state and sync constraints.
 * </p>
 * <p>
 * The sync graph monitor is not a guarantee for no rule violations and can only
 * be used in single threaded scenarios.
 */
public interface SyncGraphMonitor {
    
    /**
     * Registered syncables are looked up through their target sync item.
     */
    public void registerSyncable(Syncable syncable);
    public void unregisterSyncable(Syncable syncable);
    public Syncable getRegisteredSyncable(SyncItem target);
    
    public boolean isSyncSource(SyncItem potentialSource);
    public boolean isSyncTarget(SyncItem potentialTarget);
    public Set<SyncItem> getAllSyncedSources();
    public Set<SyncItem> getAllSyncedTargets();
    
    /**
     * Each target has at most one source, while a source may feed many targets.
     */
    public SyncItem getSyncSource(SyncItem target);
    public Set<SyncItem> getSyncTargets(SyncItem source);
    
    public SyncProblem getProblemForSyncItem(SyncItem item);
    /**
     * Returns the chain of items forming a cycle through the target, so a sync loop can be
     * reported.
     */
    public List<SyncItem> getSyncCycle(SyncItem target);

    /**
     * The tester checks the chosen targets against candidate sources without changing the live
     * sync graph.
     */
    public SyncGraphHypothesisTester createHypothesisTester(SyncItem[] changedTargets);
    
    public void addSyncListener(SyncListener listener);
    public void removeSyncListener(SyncListener listener);
    public void addSyncListener(SyncItem syncItem, SyncListener listener);
    public void removeSyncListener(SyncItem syncItem, SyncListener listener);
}
