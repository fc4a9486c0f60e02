// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.message;

/**
 * Receives the server's unsolicited lines, on the connection's reading thread: it must not block nor send
 * requests and wait for their replies there.
 */
public interface ServerMessageHandler {

    /** Returns true when the message is consumed: handlers of lower priority do not see it. */
    boolean handleMessage(ServerMessage message);
}
