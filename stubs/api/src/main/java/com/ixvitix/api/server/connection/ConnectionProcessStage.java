// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

/**
 * The stages of connecting, in order; interceptors of each run in registration order. The compatibility check
 * runs between {@link #TEXT_CONNECTED} and {@link #FUNCTIONAL}. Disconnecting runs the stages in reverse.
 */
public enum ConnectionProcessStage {
    /** Before the socket opens; the connection then waits until the server is ready. */
    PRE_INIT,
    /** The text socket is up and the HELLO exchange is done. */
    TEXT_CONNECTED,
    /** The server was found compatible: build the client state. */
    FUNCTIONAL,
    /** Everything is built; the state becomes CONNECTED afterwards. */
    AFTER_FUNCTIONAL
}
