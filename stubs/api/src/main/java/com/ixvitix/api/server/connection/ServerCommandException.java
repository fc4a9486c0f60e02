// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

/** The server answered a request with {@code ERR <code> <text>}. */
public class ServerCommandException extends ServerConnectionException {

    private static final long serialVersionUID = 1L;
    private final String code;

    public ServerCommandException(String request, String code, String text) {
        super("Server refused [" + request + "]: " + code + " " + text);
        this.code = code;
    }

    /** One of {@code rejected unknown syntax notfound failed}. */
    public String getCode() {
        return code;
    }
}
