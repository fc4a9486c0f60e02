package com.ixvitix.commander.core.sync;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.core.util.InterestListenerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SyncGraphMonitor implementation used by commander.
 *
 */
public class DefaultSyncGraphMonitor implements SyncGraphMonitor {

    private static final Logger log = LoggerFactory.getLogger(DefaultSyncGraphMonitor.class);

    private static final NullSyncItem nullSyncItem = NullSyncItem.getInstance();
    private static final InvalidSyncItem invalidSyncItem = InvalidSyncItem.getInstance();

    private final List<SyncItem> allSyncItems;
    private final Map<SyncItem, Syncable> syncables = new HashMap<>();
    private final Map<SyncItem, SyncableListener> syncableListeners = new HashMap<>();

    private final DirectedGraph<SyncItem> graph;
    private final Map<SyncItem, SyncProblem> problemMap = new HashMap<>();
    private final InterestListenerList<SyncItem, SyncListener> listenerList = new InterestListenerList<>();

    public DefaultSyncGraphMonitor(final SyncItemManager itemManager) {
        allSyncItems = itemManager.getAllSyncItems();

        // There is only a single incoming connection for each sync item.
        // Of course, having cycles is still possible and allowed.
        graph = new FixedPoolDirectedGraph<>(allSyncItems, 1, DirectedGraph.UNLIMITED_CONNECTIONS);

        // Cycles are ranked by item id so that cycle members come out in a stable order regardless
        // of insertion order.
        graph.setCycleRankingComparator(SyncItemByIdComparator.getInstance());
    }

    @Override
    public void registerSyncable(Syncable syncable) {
        final SyncItem target = syncable.getTargetSyncItem();
        // Only one syncable may own a target. A second registration throws rather than silently
        // replacing the first, whose listener would otherwise stay attached.
        if (syncables.containsKey(target)) {
            throw new IllegalStateException("A syncable for target [" + target + "] is already registered");
        }

        syncables.put(target, syncable);

        final SyncableListener listener = new SyncableListener(syncable);
        syncableListeners.put(target, listener);
        syncable.addPropertyChangeListener(listener);

        // Registration is treated as a change from no source to the syncable's current source, so
        // the graph and problem map pick it up at once.
        onSyncChanged(target, null, syncable.getSourceSyncItem());
    }

    @Override
    public void unregisterSyncable(Syncable syncable) {
        final SyncItem target = syncable.getTargetSyncItem();
        // Removing by target is what makes a second unregister a no-op, since the map entry is
        // already gone.
        final Syncable removedSyncable = syncables.remove(target);
        if (removedSyncable == null) {
            // Not previously registered (anymore). This is ok, unregistering should be a noop
            return;
        }
        final SyncableListener listener = syncableListeners.remove(target);
        if (listener == null) {
            throw new IllegalStateException("No listener for removed syncable for target [" + target + "]");
        }
        syncable.removePropertyChangeListener(listener);

        // The mirror image of registration: the source drops to null, which removes the edge and
        // recomputes problems.
        onSyncChanged(target, syncable.getSourceSyncItem(), null);
    }

    @Override
    public Syncable getRegisteredSyncable(SyncItem targetSyncItem) {
        return syncables.get(targetSyncItem);
    }

    @Override
    public boolean isSyncSource(SyncItem sourceSyncItem) {
        return graph.hasOutgoing(sourceSyncItem);
    }

    @Override
    public boolean isSyncTarget(SyncItem targetSyncItem) {
        return graph.hasIncoming(targetSyncItem);
    }

    @Override
    public Set<SyncItem> getAllSyncedSources() {
        return graph.getSources();
    }

    @Override
    public Set<SyncItem> getAllSyncedTargets() {
        return graph.getTargets();
    }

    @Override
    public SyncItem getSyncSource(SyncItem targetSyncItem) {
        // Only registered syncables are asked, not the graph, so a target synced to the null item
        // still reports that item as its source.
        final Syncable syncable = getRegisteredSyncable(targetSyncItem);
        if (syncable == null) {
            throw new IllegalArgumentException("Target [" + targetSyncItem + "] is not known");
        }
        return syncable.getSourceSyncItem();
    }

    @Override
    public Set<SyncItem> getSyncTargets(SyncItem sourceSyncItem) {
        return graph.getOutgoing(sourceSyncItem);
    }

    @Override
    public SyncProblem getProblemForSyncItem(SyncItem syncItem) {
        return problemMap.get(syncItem);
    }

    @Override
    public List<SyncItem> getSyncCycle(SyncItem item) {
        final List<List<SyncItem>> cycles = graph.getCyclesOf(item);
        if (cycles.isEmpty()) {
            return null;
        }

        // With at most one incoming connection per node, an item can lie on at most one cycle, so
        // more than one means the graph has been corrupted.
        if (cycles.size() > 1) {
            throw new ImplementationError("Suddenly there's more than one cycle for item [" + item + "]");
        }

        return cycles.get(0);
    }

    @Override
    public SyncGraphHypothesisTester createHypothesisTester(SyncItem[] targetSyncItems) {
        return new HypothesisTester(targetSyncItems);
    }

    private void onSyncChanged(final SyncItem target, final SyncItem oldSource, final SyncItem newSource) {
        // An unchanged source means nothing to do, which also avoids useless notifications.
        if (ApiUtils.nnEquals(oldSource, newSource)) {
            // This easier check than a full graph state compare works as long as the graph can only have one incoming
            // connection per target.
            return;
        }

        // A linked set keeps notification order stable (target first, then old and new sources,
        // then items whose problem changed) and notifies each item only once even if it is added
        // several times.
        final Set<SyncItem> changedItems = new LinkedHashSet<>();
        changedItems.add(target);

        // Remove existing incoming since a sync item can only have one source
        if (oldSource != null) {
            // The null item is a valid source that never appears in the graph, so it must not be
            // passed to removeConnection or addConnection.
            if (!nullSyncItem.equals(oldSource)) {
                // Connections to NULL_SYNC_ITEM are not present in the graph
                graph.removeConnection(oldSource, target);
            }
            changedItems.add(oldSource);
        }

        // Safety check to ensure that the graph is always in a valid state. If the graph would not support having
        // only a single connection things "could" go wrong if the state gets messed up for some reason...
        final Set<SyncItem> remainingIncoming = graph.getIncoming(target);
        // Any edge still pointing at the target after removing the old source means the state
        // drifted. It is cleared here so the add below cannot exceed the single incoming limit and
        // throw.
        for (SyncItem remainingSourceItem : remainingIncoming) {
            graph.removeConnection(remainingSourceItem, target);
            changedItems.add(remainingSourceItem);
        }

        // Add new source
        if (newSource != null) {
            if (!nullSyncItem.equals(newSource)) {
                // Connections to NULL_SYNC_ITEM are not present in the graph
                graph.addConnection(newSource, target);
            }
            changedItems.add(newSource);
        }

        // Calculate all problems before performing notifications. There's really no good way to decide problem
        // abundance here since a sync item can be both connected to invalid item and part of a cycle.
        for (SyncItem syncItem : allSyncItems) {
            final SyncProblem oldProblem = problemMap.get(syncItem);
            final SyncProblem newProblem = calculateSyncProblem(syncItem);

            if (!ApiUtils.nnEquals(oldProblem, newProblem)) {
                if (newProblem != null) {
                    problemMap.put(syncItem, newProblem);
                } else {
                    problemMap.remove(syncItem);
                }
                changedItems.add(syncItem);
            }
        }

        // Notify all changes
        for (SyncItem changedItem : changedItems) {
            // Listeners run only after the graph and problem map are fully updated, so a callback
            // that queries this monitor sees a consistent state.
            final List<SyncListener> listeners = listenerList.getListeners(changedItem);
            if (!listeners.isEmpty()) {
                final SyncEvent ev = new SyncEvent(this, changedItem);
                for (SyncListener listener : listeners) {
                    listener.syncChanged(ev);
                }
            }
        }
    }

    private SyncProblem calculateSyncProblem(SyncItem item) {
        return calculateSyncProblem(graph, item);
    }

    private SyncProblem calculateSyncProblem(DirectedGraph<SyncItem> graphToUse, SyncItem item) {
        final Set<SyncItem> incoming = graphToUse.getIncoming(item);
        // An invalid source takes priority, so an item that is both fed by the invalid item and on
        // a cycle reports INVALID_SOURCE.
        if (incoming.contains(invalidSyncItem)) {
            return SyncProblem.INVALID_SOURCE;
        }

        if (graphToUse.isInCycle(item)) {
            // A self-loop is a one-node cycle, reported separately from longer cycles.
            if (incoming.contains(item)) {
                return SyncProblem.SYNC_TO_SELF;
            } else {
                return SyncProblem.SYNC_CYCLE_MEMBER;
            }
        }

        return null;
    }

    @Override
    public void addSyncListener(SyncListener listener) {
        listenerList.addGlobalListener(listener);
    }

    @Override
    public void removeSyncListener(SyncListener listener) {
        listenerList.removeGlobalListener(listener);
    }

    @Override
    public void addSyncListener(SyncItem item, SyncListener listener) {
        listenerList.addListenerForKey(listener, item);
    }

    @Override
    public void removeSyncListener(SyncItem item, SyncListener listener) {
        listenerList.removeListenerForKey(listener, item);
    }

    private class SyncableListener implements PropertyChangeListener {

        private final Syncable syncable;

        protected SyncableListener(Syncable syncable) {
            this.syncable = syncable;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only source changes affect the graph. Other property events from the syncable are
            // ignored.
            if ("sourceSyncItem".equals(evt.getPropertyName())) {
                onSyncChanged(syncable.getTargetSyncItem(), (SyncItem) evt.getOldValue(), (SyncItem) evt.getNewValue());
            }
        }
    };

    /**
     * Tests different sources against the same target group
     */
    private class HypothesisTester implements SyncGraphHypothesisTester {

        private final SyncItem[] targets;

        // A snapshot of the graph where the relations for the targets are removed
        private final DirectedGraph<SyncItem> snapshot;

        protected HypothesisTester(SyncItem[] targets) {
            this.targets = targets;
            // Hypotheses run against a copy so the live graph, problems and listeners are never
            // touched.
            this.snapshot = graph.copy();

            // Remove current connections for all toBeSynced items. This does nothing about incoming connection for other
            // items that may create cycles together with this item.
            for (SyncItem target : targets) {
                snapshot.removeIncomingConnections(target);
            }
        }

        @Override
        public SyncProblem checkEffectOfSyncingToSource(SyncItem sourceItem) {
            // Add all connections
            for (SyncItem target : targets) {
                // Each target has had its incoming edges removed, so adding one edge per target
                // stays within the single incoming limit.
                snapshot.addConnection(sourceItem, target);
            }

            SyncProblem problem = null;
            // Stop at the first target with a problem
            for (SyncItem target : targets) {
                problem = calculateSyncProblem(snapshot, target);
                if (problem != null) {
                    break;
                }
            }

            // Remove all connections after checking for problem
            for (SyncItem target : targets) {
                snapshot.removeConnection(sourceItem, target);
            }

            return problem;
        }
    }
}
