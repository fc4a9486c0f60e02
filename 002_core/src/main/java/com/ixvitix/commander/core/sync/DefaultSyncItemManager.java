/*
 * Builds, once at construction, the fixed list of sync items offered by a control tree, plus two
 * lookups over that list: by id, and by role for valid items only. The constructor creates the
 * list first and then derives both maps from it, so all three always describe the same items. The
 * list starts with the invalid and null singleton items. Layer, MTC, wallclock, LTC, cue stack
 * playback, timecode generator and net items follow in that order. Optional controls that do not
 * resolve are skipped with a debug log instead of failing.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the SyncItemManager interface.
 *
 */
public class DefaultSyncItemManager implements SyncItemManager {

    private static final Logger log = LoggerFactory.getLogger(DefaultSyncItemManager.class);

    private final List<SyncItem> allSyncItems;
    /**
     * Keyed by getId(). If two items report the same id, the one later in the list wins, because
     * put overwrites the earlier entry.
     */
    private final Map<Integer, SyncItem> syncItemByIdMap;

    // For each role a list of all SyncItems that may perform that role.
    private final Map<SyncItemRole, List<SyncItem>> validSyncItemsByRoleMap;

    /**
     * The order matters: both maps are built from the finished, unmodifiable list, so none of them
     * is filled later.
     */
    public DefaultSyncItemManager(ControlTree controlModel) {
        allSyncItems = generateSyncItemList(controlModel);
        syncItemByIdMap = generateSyncItemByIdMap(allSyncItems);
        validSyncItemsByRoleMap = generateValidSyncItemsByRoleMap(allSyncItems);

        // Warn about missing event brokers, but don't throw
        final ControlEventBroker eventBroker = controlModel.getEventBroker();
        // A missing event broker is only logged. The sync items are still created, and
        // construction succeeds.
        if (eventBroker == null) {
            log.warn("Sync item manager initialized without event brokers");
        }
    }

    private static List<SyncItem> generateSyncItemList(final ControlTree controlModel) {
        final List<SyncItem> syncSources = new ArrayList<>();

        // These two singletons come first for every control tree, even one with no optional
        // controls. DefaultSyncGraphMonitor builds its graph pool from this list and treats both
        // of them specially.
        syncSources.add(InvalidSyncItem.getInstance());
        syncSources.add(NullSyncItem.getInstance());

        addAllLayerSyncItems(controlModel, syncSources);
        addMtcSyncItem(controlModel, syncSources);
        addWallclockSyncItem(controlModel, syncSources);
        addAllLtcSyncItems(controlModel, syncSources);
        addAllCueStackPlaybackSyncItems(controlModel, syncSources);
        addAllTimecodeGeneratorSyncItems(controlModel, syncSources);
        addAllNetSyncItems(controlModel, syncSources);

        // The order built here is the order getAllSyncItems returns, and the graph monitor walks
        // the items in this order when it recomputes problems.
        return Collections.unmodifiableList(syncSources);
    }

    private static void addAllCueStackPlaybackSyncItems(
            final ControlTree controlModel, final List<? super SyncItem> target) {

        final ControlPath collectionPath = SharedControlModelPathBuilder.getInstance()
                .getCueSystem().getStackPlaybacks();
        final ControlCollection playbacksCollection = controlModel.resolveCollection(collectionPath);
        // One item is created per playback slot, using the slot index. For example, a size of 3
        // yields items for indices 0, 1 and 2.
        final int playbackCount = playbacksCollection.getSize();

        for (int index = 0; index < playbackCount; index++) {
            target.add(new CueStackPlaybackSyncItem(controlModel, index));
        }
    }

    private static void addAllLtcSyncItems(
            final ControlTree controlModel, final List<? super SyncItem> target) {

        final ControlPath collectionPath = SharedControlModelPathBuilder.getInstance().getLtcs();
        final ControlCollection ltcsCollection = controlModel.resolveCollection(collectionPath);
        // A null collection means the tree has no LTC controls, so no LTC items are added and the
        // rest of the list is unaffected.
        if (ltcsCollection == null) {
            log.debug("No LTC controls detected, disabling LTC support.");
        } else {
            final int ltcCount = ltcsCollection.getSize();

            for (int index = 0; index < ltcCount; index++) {
                target.add(new LtcSyncItem(controlModel, index));
            }
        }
    }

    private static void addMtcSyncItem(
            final ControlTree controlModel, final List<? super SyncItem> target) {

        final ControlPath path = SharedControlModelPathBuilder.getInstance().getMtc().build();
        final Control mtcControl = controlModel.resolveControl(path);
        // MTC is a single control rather than a collection, so at most one MTC item exists.
        if (mtcControl == null) {
            log.debug("No MTC control detected, disabling MTC support.");
        } else {
            target.add(new MtcSyncItem(controlModel));
        }
    }

    private static void addWallclockSyncItem(final ControlTree controlModel, final List<SyncItem> target) {
        final ControlPath path = SharedControlModelPathBuilder.getInstance().getWallclock().build();
        final Control control = controlModel.resolveControl(path);
        if (control == null) {
            log.debug("No Wallclock control detected, disabling support.");
        } else {
            target.add(new WallclockSyncItem(controlModel));
        }
    }

    private static void addAllTimecodeGeneratorSyncItems(
            final ControlTree controlModel, final List<? super SyncItem> target) {

        final ControlPath collectionPath = SharedControlModelPathBuilder.getInstance().getTcgs();
        final ControlCollection collection = controlModel.resolveCollection(collectionPath);
        if (collection == null) {
            log.debug("No Timecode generator controls detected, disabling support.");
        } else {
            final int count = collection.getSize();

            for (int index = 0; index < count; index++) {
                target.add(new TcgSyncItem(controlModel, index));
            }
        }
    }

    private static void addAllNetSyncItems(
            final ControlTree controlModel, final List<? super SyncItem> target) {

        final ControlPath collectionPath = SharedControlModelPathBuilder.getInstance().getNets();
        final ControlCollection collection = controlModel.resolveCollection(collectionPath);
        if (collection == null) {
            log.debug("No nets controls detected, disabling nets support.");
        } else {
            final int count = collection.getSize();

            for (int index = 0; index < count; index++) {
                target.add(new NetSyncItem(controlModel, index));
            }
        }
    }

    private static void addAllLayerSyncItems(final ControlTree controlModel, final List<? super SyncItem> target) {
        final ControlPath layersCollectionPath = SharedControlModelPathBuilder.getInstance().getLayers();
        final ControlCollection layersCollection = controlModel.resolveCollection(layersCollectionPath);

        // Layers are created by index, in the same way as the other collection-based items. Layer
        // 0 is created first.
        final int layerCount = layersCollection.getSize();
        for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
            target.add(new LayerSyncItem(controlModel, layerIndex));
        }
    }

    private static Map<Integer, SyncItem> generateSyncItemByIdMap(final List<SyncItem> syncItems) {
        final Map<Integer, SyncItem> result = new HashMap<>();
        for (SyncItem syncItem : syncItems) {
            // Each id is stored once. A later duplicate id replaces an earlier one.
            result.put(syncItem.getId(), syncItem);
        }
        return result;
    }

    private static Map<SyncItemRole, List<SyncItem>> generateValidSyncItemsByRoleMap(
            final List<SyncItem> syncItems) {

        final Map<SyncItemRole, List<SyncItem>> result = new EnumMap<>(SyncItemRole.class);

        // First create all SyncItem lists
        for (SyncItem syncItem : syncItems) {
            // Invalid items never appear in any role list. An item with several roles is added to
            // the list for each of them, in list order.
            if (syncItem.isValid()) {
                final Set<SyncItemRole> roles = syncItem.getRoles();
                for (SyncItemRole role : roles) {
                    List<SyncItem> syncItemsWithThisRole = result.get(role);
                    if (syncItemsWithThisRole == null) {
                        syncItemsWithThisRole = new ArrayList<>();
                        result.put(role, syncItemsWithThisRole);
                    }

                    syncItemsWithThisRole.add(syncItem);
                }
            }
        }

        // This second pass gives every enum role an entry. For a non-null role,
        // getValidSyncItemsWithRole therefore returns an empty list, never null, when no valid
        // item has that role.
        final SyncItemRole[] allRoles = SyncItemRole.values();
        for (SyncItemRole role : allRoles) {
            final List<SyncItem> syncItemsWithThisRole = result.get(role);
            if (syncItemsWithThisRole == null) {
                // Every role without items gets the same shared immutable empty list.
                result.put(role, Collections.<SyncItem>emptyList());
            } else {
                // The list is wrapped only after the first pass has filled it, so callers get a
                // read-only view of the finished contents.
                result.put(role, Collections.unmodifiableList(syncItemsWithThisRole));
            }
        }

        return result;
    }

    @Override
    public List<SyncItem> getAllSyncItems() {
        return allSyncItems;
    }

    @Override
    public SyncItem getSyncItem(final int id) {
        // Returns null for an id that no item in the list reported.
        return syncItemByIdMap.get(id);
    }

    @Override
    public List<SyncItem> getValidSyncItemsWithRole(final SyncItemRole role) {
        return validSyncItemsByRoleMap.get(role);
    }
}
