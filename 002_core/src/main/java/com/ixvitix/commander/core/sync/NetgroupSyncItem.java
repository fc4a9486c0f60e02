/*
 * Provides one shared sync item per netgroup, created on first request and cached by sync id. Each
 * item is usable as a layer source and target and is named Netgroup followed by its one-based
 * number. Network index n maps to sync id 201 + n, and valid ids run from 201 to 216.
 */
package com.ixvitix.commander.core.sync;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetgroupSyncItem extends BasicAbstractSyncItem {

    private static final Logger log = LoggerFactory.getLogger(NetgroupSyncItem.class);

    public static final int FIRST_NETGROUP_SYNC_ID = 201;
    public static final int LAST_NETGROUP_SYNC_ID = 216;
    public static final int NETGROUP_SYNC_ITEM_COUNT = 15;

    /**
     * Cache of created items keyed by sync id; the lookup below is synchronized on the map itself.
     */
    private static final Map<Integer, NetgroupSyncItem> instancesById = new HashMap<>(NETGROUP_SYNC_ITEM_COUNT);

    private final int networkIndex;

    private NetgroupSyncItem(int itemId, int networkIndex) {
        super(
                itemId, 
                true, 
                EnumSet.of(SyncItemRole.LAYER_SOURCE, SyncItemRole.LAYER_TARGET), 
                "Netgroup" + networkIndexToNetworkNumber(networkIndex), 
                "Netgroup" + networkIndexToNetworkNumber(networkIndex)
        );
        this.networkIndex = networkIndex;
    }

    public static NetgroupSyncItem getInstanceByNetworkIndex(int networkIndex) {

        // For example, network index 3 gives id 204 and the name Netgroup4; an index outside 0 to
        // 15 fails the range check.
        int syncItemId = networkIndexToItemId(networkIndex);
        if (!isValidItemId(syncItemId)) {
            throw new IllegalArgumentException("Network index [" + networkIndex + "] cannot be associated with a sync item");
        }
        NetgroupSyncItem item;
        // Lookup and insert happen under one lock, so concurrent callers get the same instance for
        // an id.
        synchronized (instancesById) {
            NetgroupSyncItem item1 = instancesById.get(syncItemId);
            if (item1 == null) {
                item1 = new NetgroupSyncItem(syncItemId, networkIndex);
                instancesById.put(syncItemId, item1);
            }
            item = item1;
        }
        return item;
    }

    private static int networkIndexToItemId(int networkIndex) {
        return networkIndex + FIRST_NETGROUP_SYNC_ID;
    }

    private static int networkIndexToNetworkNumber(int networkIndex) {
        return networkIndex + 1;
    }

    public static boolean isValidItemId(int syncItemId) {
        return syncItemId >= FIRST_NETGROUP_SYNC_ID && syncItemId <= LAST_NETGROUP_SYNC_ID;
    }

    public static int itemIdToNetworkNumber(int syncItemId) {
        if (!isValidItemId(syncItemId)) {
            throw new IllegalArgumentException("Network item id [" + syncItemId + "] is not valid");
        }
        // Inverts the id mapping, e.g. id 216 gives 216 - 201 + 1 = 16.
        return syncItemId - FIRST_NETGROUP_SYNC_ID + 1;
    }

    public int getNetworkIndex() {
        return networkIndex;
    }

    public int getNetworkNumber() {
        return networkIndexToNetworkNumber(networkIndex);
    }
}
