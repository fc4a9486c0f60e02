// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.stateful;

/** Told once how a connection attempt ended; called on the connecting thread. */
public interface ConnectionAttemptResultHandler {

    void onSuccess();

    /** An interceptor, the compatibility decision or a disconnect request stopped the attempt. */
    void onAbort();

    void onError(Exception error);
}
