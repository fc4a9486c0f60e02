// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.error;

/** Checked exception of the api. */
public class IxvitixApiException extends Exception {

    public IxvitixApiException() {
    }

    public IxvitixApiException(String message) {
        super(message);
    }

    public IxvitixApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public IxvitixApiException(Throwable cause) {
        super(cause);
    }
}
