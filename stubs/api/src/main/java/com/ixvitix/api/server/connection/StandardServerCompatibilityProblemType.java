// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

/** The problems the api detects itself, plus the version difference the application detects. */
public enum StandardServerCompatibilityProblemType implements ServerCompatibilityProblem {
    CLIENT_PROTOCOL_NOT_ACCEPTED("the server does not accept the client's protocol version"),
    SERVER_PROTOCOL_NOT_ACCEPTED("the client does not accept the server's protocol version"),
    CLIENT_DATA_PROTOCOL_NOT_ACCEPTED("the server does not accept the client's data protocol version"),
    UNOFFICIAL_CLIENT("the client is an unofficial build"),
    UNOFFICIAL_SERVER("the server is an unofficial build"),
    CLIENT_SERVER_VERSION_DIFFER("client and server versions differ");

    private final String description;

    StandardServerCompatibilityProblemType(String description) {
        this.description = description;
    }

    @Override
    public String getDefaultDescription() {
        return description;
    }
}
