// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.error;

/** A method was called in a way its contract forbids (wrong thread, wrong state). */
public class IllegalUsageError extends Error {

    public IllegalUsageError(String message) {
        super(message);
    }

    public IllegalUsageError(String message, Throwable cause) {
        super(message, cause);
    }
}
