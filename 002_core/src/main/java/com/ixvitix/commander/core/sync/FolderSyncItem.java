/*
 * Groups a list of sync items under one display name, as a dummy-role sync item with no other
 * behavior.
 */
package com.ixvitix.commander.core.sync;

import java.util.EnumSet;
import java.util.List;

public class FolderSyncItem extends BasicAbstractSyncItem {

    private List<SyncItem> items;

    public FolderSyncItem(String displayName, List<SyncItem> items) {
        // Give syncitem a negative sync id
        super(-1, false, EnumSet.of(SyncItemRole.DUMMY_ROLE), displayName, displayName);
        // The caller's list is kept as given, so getItems returns that same list object.
        this.items = items;
    }

    public List<SyncItem> getItems() {
        return items;
    }
}
