// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.thumbnail;

/** Fetching a thumbnail failed. */
public class ThumbnailException extends Exception {

    private static final long serialVersionUID = 1L;

    public ThumbnailException(String message, Throwable cause) {
        super(message, cause);
    }
}
