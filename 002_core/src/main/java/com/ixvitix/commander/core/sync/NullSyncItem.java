/*
 * Singleton sync item with id 0 and the name None, offered as layer, cue stack playback and TCG
 * playback source to stand for having no sync source.
 */
package com.ixvitix.commander.core.sync;

import java.util.EnumSet;

public final class NullSyncItem extends BasicAbstractSyncItem {

    private static final int NULL_SYNC_ID = 0;

    private NullSyncItem() {
        super(
                NULL_SYNC_ID, 
                true, 
                EnumSet.of(SyncItemRole.LAYER_SOURCE, SyncItemRole.CUE_STACK_PLAYBACK_SOURCE, SyncItemRole.TCG_PLAYBACK_SOURCE), 
                "None", 
                "None"
        );
    }

    private static final NullSyncItem instance = new NullSyncItem();

    public static NullSyncItem getInstance() {
        return instance;
    }
}
