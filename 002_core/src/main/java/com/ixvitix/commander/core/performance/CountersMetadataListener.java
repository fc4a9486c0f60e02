package com.ixvitix.commander.core.performance;

import java.util.EventListener;

/**
 * Listener for {@link CountersMetadataEvent events}.
 */
public interface CountersMetadataListener extends EventListener {
    
    /**
     * Called synchronously on whatever thread changed the counter state.
     */
    void metadataChanged(CountersMetadataEvent event);
    
}
