// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

/** The level at which the server's own messages are logged on the client; OFF drops them. */
public enum ServerLoglevel {
    OFF, ERROR, WARNING, INFO, DEBUG;

    public static ServerLoglevel getDefault() {
        return INFO;
    }
}
