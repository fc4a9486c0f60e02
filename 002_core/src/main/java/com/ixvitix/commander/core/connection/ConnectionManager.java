/*
 * Contract for keeping the connection projects, looking them up by name, tracking one active
 * connection and its lookup, connecting, adding and deleting connections, and notifying registered
 * listeners.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.ServerAddress;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

public interface ConnectionManager {

    List<ConnectionProject> getAllConnections();
    
    List<ConnectionProject> getAllActiveConnections();

    ConnectionProject getConnection(String name);

    ConnectionProject getActiveConnection();

    void setActiveConnection(ConnectionProject connection);

    Lookup getActiveConnectionLookup();

    void connect(ConnectionProject connection);

    /**
     * Adding and deleting can fail with IOException; delete also reports its outcome as a boolean.
     */
    ConnectionProject addConnection(ServerAddress address, String name) throws IOException;

    boolean deleteConnection(ConnectionProject connection) throws IOException;

    void registerListener(ConnectionManagerListener listener);

    void unregisterListener(ConnectionManagerListener listener);
}
