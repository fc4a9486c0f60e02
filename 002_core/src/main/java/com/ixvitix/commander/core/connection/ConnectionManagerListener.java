/*
 * Callback for being told that ConnectionManagerImpl's active connection changed.
 */
package com.ixvitix.commander.core.connection;

public interface ConnectionManagerListener {
    
    /**
     * Called on the EDT by setActiveConnection.
     */
    public void activeConnectionChanged(ConnectionManagerListenerEvent event);
    
}
