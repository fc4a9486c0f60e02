/*
 * Runs a sync graph monitor over a fixed list of two layer items plus the invalid and null
 * singletons. Layers set their sources, and the test checks the problem reported for each item. A
 * hypothesis tester is checked to judge a prospective source for a without changing what the
 * monitor reports.
 */
package com.ixvitix.commander.core.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The sync graph monitor flags cycles, self-syncs and invalid sources, also for prospective sources. */
class SyncProblemDetectionTest {

    /**
     * Each test layer can be both a layer source and a layer target, so two of them can sync to
     * each other.
     */
    private static final class LayerItem extends BasicAbstractSyncItem {
        LayerItem(int id) {
            super(id, true, EnumSet.of(SyncItemRole.LAYER_SOURCE, SyncItemRole.LAYER_TARGET), "L" + id, "Layer " + id);
        }
    }

    private final LayerItem a = new LayerItem(1);
    private final LayerItem b = new LayerItem(2);
    /**
     * The invalid and null singletons are in the list, so lookups by id and by role can return
     * them.
     */
    private final List<SyncItem> items = List.of(InvalidSyncItem.getInstance(), NullSyncItem.getInstance(), a, b);
    private final DefaultSyncGraphMonitor monitor = new DefaultSyncGraphMonitor(new SyncItemManager() {
        @Override
        public List<SyncItem> getAllSyncItems() {
            return items;
        }

        @Override
        public SyncItem getSyncItem(int id) {
            // An unknown id gives null.
            return items.stream().filter(i -> i.getId() == id).findFirst().orElse(null);
        }

        @Override
        public List<SyncItem> getValidSyncItemsWithRole(SyncItemRole role) {
            // Only valid items having the role are returned.
            return items.stream().filter(i -> i.isValid() && i.hasRole(role)).toList();
        }
    });

    @Test
    void cycleSelfSyncAndInvalidSourceAreFlagged() {
        SyncableSupport layerA = new SyncableSupport(a);
        SyncableSupport layerB = new SyncableSupport(b);
        monitor.registerSyncable(layerA);
        monitor.registerSyncable(layerB);

        // a syncing from b alone is a chain without a cycle, so a has no problem.
        layerA.setSourceSyncItem(b);
        assertNull(monitor.getProblemForSyncItem(a));
        // b now syncs from a, which closes a two-item cycle, so both items are flagged.
        layerB.setSourceSyncItem(a);
        assertEquals(SyncProblem.SYNC_CYCLE_MEMBER, monitor.getProblemForSyncItem(a));
        assertEquals(SyncProblem.SYNC_CYCLE_MEMBER, monitor.getProblemForSyncItem(b));

        // b is moved to the invalid item first, which breaks the cycle, so a's next problem is
        // only the self-sync.
        layerB.setSourceSyncItem(InvalidSyncItem.getInstance());
        layerA.setSourceSyncItem(a);
        assertEquals(SyncProblem.SYNC_TO_SELF, monitor.getProblemForSyncItem(a));
        assertEquals(SyncProblem.INVALID_SOURCE, monitor.getProblemForSyncItem(b));

        // Syncing from the null item clears a's problem.
        layerA.setSourceSyncItem(NullSyncItem.getInstance());
        assertNull(monitor.getProblemForSyncItem(a));
    }

    @Test
    void prospectiveSourceIsCheckedWithoutChangingTheGraph() {
        SyncableSupport layerA = new SyncableSupport(a);
        SyncableSupport layerB = new SyncableSupport(b);
        monitor.registerSyncable(layerA);
        monitor.registerSyncable(layerB);
        layerB.setSourceSyncItem(a);

        // The tester is made for a while b already syncs from a.
        SyncGraphHypothesisTester tester = monitor.createHypothesisTester(new SyncItem[] {a});
        assertEquals(SyncProblem.SYNC_TO_SELF, tester.checkEffectOfSyncingToSource(a));
        // Choosing b as a's source would close the a–b cycle.
        assertEquals(SyncProblem.SYNC_CYCLE_MEMBER, tester.checkEffectOfSyncingToSource(b));
        assertNull(tester.checkEffectOfSyncingToSource(NullSyncItem.getInstance()));
        // The checks left the graph as it was, so a still has no problem.
        assertNull(monitor.getProblemForSyncItem(a));
    }
}
