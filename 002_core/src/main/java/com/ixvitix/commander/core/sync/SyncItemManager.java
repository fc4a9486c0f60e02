/*
 * Looks up sync items: all of them, one by id, or valid ones by role.
 */
package com.ixvitix.commander.core.sync;

import java.util.List;

public interface SyncItemManager {
    public List<SyncItem> getAllSyncItems();

    public SyncItem getSyncItem(int id);
    public List<SyncItem> getValidSyncItemsWithRole(SyncItemRole role);
}
