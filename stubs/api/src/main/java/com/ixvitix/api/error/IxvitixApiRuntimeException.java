// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.error;

/** Unchecked exception of the api. */
public class IxvitixApiRuntimeException extends RuntimeException {

    public IxvitixApiRuntimeException() {
    }

    public IxvitixApiRuntimeException(String message) {
        super(message);
    }

    public IxvitixApiRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public IxvitixApiRuntimeException(Throwable cause) {
        super(cause);
    }
}
