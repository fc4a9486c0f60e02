package com.ixvitix.commander.core.sync;

import java.util.EventObject;

/**
 * Event that communicates that a sync item attribute changed.
 */
public final class SyncEvent extends EventObject {
    // Static final constants ==================================================
    private static final long serialVersionUID = 1L;
    
    // Instance members ======================================================
    private final SyncItem item;
    
    // Constructors ============================================================
    public SyncEvent(SyncGraphMonitor source, SyncItem item) {
        // The event source is always the sync graph monitor, including events fired by
        // SyncChangeSupport.
        super(source);
        this.item = item;
    }
    
    // Public instance methods =============================================
    public SyncItem getItem() {
        return this.item;
    }
}
