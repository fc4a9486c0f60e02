// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.util;

import com.ixvitix.api.error.IxvitixApiRuntimeException;

/**
 * A cue system actor answered with a repository failure.
 */
public class RepositoryFailureException extends IxvitixApiRuntimeException {

    private static final long serialVersionUID = 1L;

    public RepositoryFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
