// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.error;

/** A state that only a bug in the code can reach. */
public class ImplementationError extends Error {

    public ImplementationError(String message) {
        super(message);
    }

    public ImplementationError(String message, Throwable cause) {
        super(message, cause);
    }

    public ImplementationError(Throwable cause) {
        super(cause);
    }
}
