// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

/** A call that needs an open connection was made while it was not open. */
public class ClosedServerConnectionException extends ServerConnectionException {

    private static final long serialVersionUID = 1L;

    public ClosedServerConnectionException(String message) {
        super(message);
    }
}
