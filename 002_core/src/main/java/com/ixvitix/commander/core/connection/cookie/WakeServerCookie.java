/*
 * Node cookie exposing wake-on-LAN for one connection project. Every method delegates straight to
 * the project, and getName() returns the server address as text.
 */
package com.ixvitix.commander.core.connection.cookie;

import com.ixvitix.commander.core.connection.ConnectionProject;

import org.openide.nodes.Node;

public final class WakeServerCookie implements Node.Cookie {
    private final ConnectionProject connection;

    public WakeServerCookie(ConnectionProject connection) {
        this.connection = connection;
    }

    public boolean canWake() {
        return connection.canWakeOnLan();
    }

    public void wake() {
        connection.sendWakeOnLan();
    }

    public boolean isOnline() {
        return connection.isOnline();
    }

    public String getName() {
        return connection.getServerAddress().getAddress().toString();
    }
}
