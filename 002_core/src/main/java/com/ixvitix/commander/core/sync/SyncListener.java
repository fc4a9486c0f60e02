package com.ixvitix.commander.core.sync;

import java.util.EventListener;

/**
 * Receives notice that a sync item attribute changed.
 */
public interface SyncListener extends EventListener {
    /**
     * Called for all nodes in the sync graph.
     */
    public void syncChanged(SyncEvent ev);

}
