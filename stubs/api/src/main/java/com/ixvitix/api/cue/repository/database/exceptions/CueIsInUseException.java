// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.repository.database.exceptions;

/**
 * A cue was to be deleted while a cue stack entry still plays it.
 */
public class CueIsInUseException extends CueRepositoryFailureException {

    private static final long serialVersionUID = 1L;

    public CueIsInUseException(String message, Throwable cause) {
        super(message, cause);
    }
}
