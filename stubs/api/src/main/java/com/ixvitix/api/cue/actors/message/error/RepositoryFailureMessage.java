// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.error;

/**
 * The cue repository failed to do what was asked.
 */
public final class RepositoryFailureMessage {

    private final Throwable cause;

    public RepositoryFailureMessage(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
