// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.stateful;

/** The life of a connection; CONNECTED and DISCONNECTED are final (stable) states. */
public enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING;

    public boolean isFinal() {
        return this == CONNECTED || this == DISCONNECTED;
    }
}
