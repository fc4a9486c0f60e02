// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.repository.database.exceptions;

import com.ixvitix.api.error.IxvitixApiRuntimeException;

/**
 * The cue database could not do what was asked (unreachable, read-only, a rule of its tables broken).
 */
public class CueRepositoryFailureException extends IxvitixApiRuntimeException {

    private static final long serialVersionUID = 1L;

    public CueRepositoryFailureException(String message) {
        super(message);
    }

    public CueRepositoryFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
