// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file;

/** A request about server files could not be made or answered. */
public class FileManagerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FileManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
