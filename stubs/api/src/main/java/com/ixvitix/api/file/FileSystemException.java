// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** A file system operation failed (listing, removing). */
public class FileSystemException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FileSystemException(String message) {
        super(message);
    }

    public FileSystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
