/*
 * Immutable pair of connection project names for an active-connection change, old then new;
 * ConnectionManagerImpl passes an empty string for a side with no connection.
 */
package com.ixvitix.commander.core.connection;

public class ConnectionManagerListenerEvent {

    private final String oldConnectionProjectName;
    private final String connectionProjectName;

    public ConnectionManagerListenerEvent(String oldConnectionProjectName, String connectionProjectName) {
        this.connectionProjectName = connectionProjectName;
        this.oldConnectionProjectName = oldConnectionProjectName;
    }
    
    public String getOldConnectionProjectName() {
        return oldConnectionProjectName;
    }

    public String getConnectionProjectName() {
        return connectionProjectName;
    }
}
