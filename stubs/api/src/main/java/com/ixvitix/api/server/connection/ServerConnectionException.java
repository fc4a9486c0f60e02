// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

/** A failure of the connection or a request refused by the server. */
public class ServerConnectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServerConnectionException(String message) {
        super(message);
    }

    public ServerConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
