// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.error;

/**
 * An error for the user, published on the event stream when a request had no one to answer to.
 */
public final class GlobalErrorMessage {

    private final String message;

    public GlobalErrorMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
