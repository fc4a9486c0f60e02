// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.error;

/** A thread that nobody should interrupt was interrupted. */
public class UnexpectedInterruptError extends Error {

    public UnexpectedInterruptError(InterruptedException cause) {
        super("Unexpected interrupt", cause);
    }

    public UnexpectedInterruptError(String message, InterruptedException cause) {
        super(message, cause);
    }
}
