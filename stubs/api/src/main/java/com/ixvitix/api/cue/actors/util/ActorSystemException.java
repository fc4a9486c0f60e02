// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.util;

import com.ixvitix.api.error.IxvitixApiRuntimeException;

/**
 * An actor did not answer as expected (timeout, failure, reply of another kind).
 */
public class ActorSystemException extends IxvitixApiRuntimeException {

    private static final long serialVersionUID = 1L;

    public ActorSystemException(String message) {
        super(message);
    }

    public ActorSystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
