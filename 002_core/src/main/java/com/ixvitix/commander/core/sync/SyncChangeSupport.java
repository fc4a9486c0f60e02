/*
 * Tracks, for a fixed set of changed targets, which eligible sources would cause a sync problem if
 * chosen, and keeps one selected source that has no recorded problem. The static factory builds
 * the instance and takes the targets' current common source as the first selection. It then
 * subscribes to the graph monitor, so every graph event reruns analyze. Analyze asks a fresh
 * hypothesis tester about each eligible source, updates the problem map, notifies listeners of
 * sources whose problem changed, and clears the selection once it has a problem. Selection changes
 * go out as property change events, and destroy ends the subscription.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.core.util.InterestListenerList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class is intended to support user interface controls with changing sync
 * preconditions. The class allows observing the effects that changing any of a
 * sync item's potential sync sources would have on all items that got changed
 * by user activity (which is why we need to know them all).
 * </p>
 * <p>
 * A typical example are user interface controls in editors opened when the user
 * activates a sync button. These editors observe the sync graph and change
 * which available sync sources allow safely resolving the sync conflicts caused
 * by the sync attempt.
 * </p>
 */
public class SyncChangeSupport {

    // -- Public static final constants --
    public static final String PROPERTY_SELECTED_SOURCE = "selectedSource";
    // -- Public static final constants --
    // -- Instance members --
    private final SyncGraphMonitor syncGraphMonitor;
    /**
     * Both arrays are copies of the constructor arguments, so later changes to the caller's arrays
     * do not alter what gets analyzed.
     */
    private final SyncItem[] changedTargets;
    private final SyncItem[] eligibleSources;
    /**
     * Holds an entry only for eligible sources that currently have a problem; a missing entry
     * means the source can be selected.
     */
    private final Map<SyncItem, SyncProblem> problemMap = new HashMap<SyncItem, SyncProblem>();
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Per-item and global sync listeners; analyze asks it for the listeners of each source whose
     * problem entry changed.
     */
    private final InterestListenerList<SyncItem, SyncListener> listenerList = new InterestListenerList<SyncItem, SyncListener>();
    /**
     * Set by initialize and cleared by destroy; null means this object is not subscribed to the
     * monitor.
     */
    private SyncListener syncGraphListener;
    /**
     * May be null, meaning no source is chosen; analyze resets it to null as soon as the problem
     * map holds an entry for it.
     */
    private SyncItem selectedSource;
    // -- Instance members --

    private SyncChangeSupport(
            SyncGraphMonitor syncGraphMonitor,
            SyncItem[] changedTargets,
            SyncItem[] eligibleSources) {
        super();
        assert syncGraphMonitor != null : "Null sync graph monitor";
        assert changedTargets != null : "Null changed targets";
        assert eligibleSources != null : "Null eligible sources";

        this.syncGraphMonitor = syncGraphMonitor;
        this.changedTargets = Arrays.copyOf(changedTargets, changedTargets.length);
        this.eligibleSources = Arrays.copyOf(eligibleSources, eligibleSources.length);

        // This runs before initialize, so the first pick is not yet checked against the problem
        // map; the first analyze call clears it if it has a problem.
        this.selectedSource = determineCurrentUniqueSource();
    }

    /**
     * Returns the source shared by every changed target, or null if a target has no source or two
     * targets differ. For example, targets with sources A, A, B stop at the third target and give
     * null; with no targets the loop never runs and null is returned.
     */
    private SyncItem determineCurrentUniqueSource() {
        SyncItem uniqueInitialSource = null;

        for (SyncItem syncItem : this.changedTargets) {
            SyncItem syncSource = this.syncGraphMonitor.getSyncSource(syncItem);

            if (uniqueInitialSource == null) {
                uniqueInitialSource = syncSource;
                if (uniqueInitialSource == null) {
                    break;
                }
            } else if (!uniqueInitialSource.equals(syncSource)) {
                uniqueInitialSource = null;
                break;
            }
        }

        return uniqueInitialSource;
    }

    /**
     * Use this instead of the constructor, so the monitor listener is registered and the problem
     * map is filled before the caller gets the instance.
     */
    public static SyncChangeSupport create(SyncGraphMonitor syncGraphMonitor,
            SyncItem[] changedTargets,
            SyncItem[] eligibleSources) {
        SyncChangeSupport support = new SyncChangeSupport(syncGraphMonitor, changedTargets, eligibleSources);
        support.initialize();

        return support;
    }

    /**
     * Subscribes to monitor events, each of which reruns analyze, and then analyzes once to fill
     * the problem map and notify listeners.
     */
    private void initialize() {
        syncGraphListener = (SyncEvent ev) -> {
            analyze();
        };
        this.syncGraphMonitor.addSyncListener(syncGraphListener);

        analyze();
    }

    /**
     * Calling it a second time does nothing, because the listener field is cleared after removal.
     */
    public void destroy() {
        if (syncGraphListener != null) {
            syncGraphMonitor.removeSyncListener(syncGraphListener);
            syncGraphListener = null;
        }
    }

    /**
     * Listeners hear about problem changes before the selection is checked; if the selected source
     * now has a problem, setSelectedSource(null) fires a property change after those sync events.
     */
    private void analyze() {
        List<SyncItem> changedSources = updateProblemMap();

        for (SyncItem changedSource : changedSources) {
            List<SyncListener> listeners = listenerList.getListeners(changedSource);

            // The event is built only when this source has listeners, and one event is shared by
            // all of them.
            if (!listeners.isEmpty()) {
                SyncEvent ev = new SyncEvent(syncGraphMonitor, changedSource);

                for (SyncListener listener : listeners) {
                    listener.syncChanged(ev);
                }
            }
        }

        if (selectedSource != null) {
            SyncProblem problemForSelectedSource = problemMap.get(selectedSource);
            if (problemForSelectedSource != null) {
                setSelectedSource(null);
            }
        }
    }

    public SyncGraphMonitor getSyncGraphMonitor() {
        return this.syncGraphMonitor;
    }

    /**
     * Returns a copy, so callers cannot change the internal array.
     */
    public SyncItem[] getChangedTargets() {
        return Arrays.copyOf(this.changedTargets, this.changedTargets.length);
    }

    public SyncItem[] getEligibleSources() {
        return Arrays.copyOf(this.eligibleSources, this.eligibleSources.length);
    }
    
    /**
     * Keeps the eligible sources that have the given role, in their original order; gives an empty
     * list if none match.
     */
    public List<SyncItem> getEligibleSources(SyncItemRole role) {
        List<SyncItem> list = new ArrayList<>(this.eligibleSources.length);
        for (SyncItem item : this.eligibleSources) {
            if(item.hasRole(role)) {
                list.add(item);
            }
        }
        return list;
    }

    public SyncItem getSelectedSource() {
        return this.selectedSource;
    }

    /**
     * Acts only when nnEquals reports that the new value differs from the current one. A non-null
     * source with a recorded problem is rejected with IllegalArgumentException before any state
     * changes. Null and items outside the eligible set have no map entry and are accepted.
     */
    public void setSelectedSource(SyncItem selectedSource) {
        if (!ApiUtils.nnEquals(this.selectedSource, selectedSource)) {
            if (selectedSource != null) {
                SyncProblem problem = getProblemForProspectiveSource(selectedSource);
                if (problem != null) {
                    throw new IllegalArgumentException("Selecting source [" + selectedSource + "] would cause problem ["
                            + problem + "]");
                }
            }
            SyncItem oldSource = this.selectedSource;
            this.selectedSource = selectedSource;

            // Fired after the field is updated, so a listener that calls getSelectedSource sees
            // the new value.
            this.pcs.firePropertyChange(PROPERTY_SELECTED_SOURCE, oldSource, selectedSource);
        }
    }

    /**
     * Reads the result of the last analysis; returns null for sources without a problem and for
     * items that are not eligible sources.
     */
    public SyncProblem getProblemForProspectiveSource(SyncItem prospectiveSource) {
        return this.problemMap.get(prospectiveSource);
    }

    public boolean canSelect(SyncItem prospectiveSource) {
        return this.getProblemForProspectiveSource(prospectiveSource) == null;
    }

    /**
     * Builds a new hypothesis tester for the changed targets on each run and checks every eligible
     * source, storing new problems and removing cleared ones. Returns the sources whose result
     * differs from the stored one, in eligible-source order.
     */
    private List<SyncItem> updateProblemMap() {
        List<SyncItem> changedItems = new ArrayList<>();
        SyncGraphHypothesisTester hypothesisTester = this.syncGraphMonitor.createHypothesisTester(this.changedTargets);

        for (SyncItem sourceCandidate : eligibleSources) {
            SyncProblem oldProblem = this.problemMap.get(sourceCandidate);
            SyncProblem newProblem = hypothesisTester.checkEffectOfSyncingToSource(sourceCandidate);

            if (!ApiUtils.nnEquals(oldProblem, newProblem)) {
                if (newProblem != null) {
                    problemMap.put(sourceCandidate, newProblem);
                } else {
                    problemMap.remove(sourceCandidate);
                }
                
                changedItems.add(sourceCandidate);
            }
        }

        return changedItems;
    }

    public void addSyncListener(SyncListener listener) {
        this.listenerList.addGlobalListener(listener);
    }

    public void removeSyncListener(SyncListener listener) {
        this.listenerList.removeGlobalListener(listener);
    }

    /**
     * Listeners registered for one item are called during analyze when that item's problem entry
     * changes.
     */
    public void addSyncListener(SyncItem item, SyncListener listener) {
        this.listenerList.addListenerForKey(listener, item);
    }

    public void removeSyncListener(SyncItem item, SyncListener listener) {
        this.listenerList.removeListenerForKey(listener, item);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.pcs.removePropertyChangeListener(listener);
    }
}
