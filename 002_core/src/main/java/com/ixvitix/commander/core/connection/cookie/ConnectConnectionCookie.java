/*
 * Node cookie that connects one connection project. connect() looks up the ConnectionManager in
 * the default lookup on every call and hands it the project given at construction.
 */
package com.ixvitix.commander.core.connection.cookie;

import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

public final class ConnectConnectionCookie implements Node.Cookie {
    private final ConnectionProject connection;

    public ConnectConnectionCookie(ConnectionProject connection) {
        this.connection = connection;
    }

    public void connect() {
        ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
        connectionManager.connect(connection);
    }

}
