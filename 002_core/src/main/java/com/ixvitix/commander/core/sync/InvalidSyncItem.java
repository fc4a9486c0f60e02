/*
 * Provides one shared placeholder item named "Invalid", with sync id -1 and the layer source role,
 * reached through getInstance.
 */
package com.ixvitix.commander.core.sync;

import java.util.EnumSet;

/**
 * Marker for invalild sync item
 *
 */
public final class InvalidSyncItem extends BasicAbstractSyncItem {

    private static final int INVALID_SYNC_ID = -1;

    private InvalidSyncItem() {
        super(INVALID_SYNC_ID, false, EnumSet.of(SyncItemRole.LAYER_SOURCE), "Invalid", "Invalid");
    }

    /**
     * Created once when the class loads; the private constructor prevents any other instance.
     */
    private static InvalidSyncItem instance = new InvalidSyncItem();

    public static InvalidSyncItem getInstance() {
        return instance;
    }

}
