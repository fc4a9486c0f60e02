// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

/** Called at one stage of connecting and, in reverse order, of disconnecting. */
public interface ServerConnectionInterceptor {

    /** Returns false to abort the connection attempt; an exception makes it fail. */
    boolean duringConnect(ServerConnection connection) throws InterruptedException;

    /** The return value is informative only: disconnecting goes on whatever it is. */
    boolean duringDisconnect(ServerConnection connection);
}
