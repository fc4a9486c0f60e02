// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

/** A path does not resolve, or a node has not the expected kind or value class. */
public class ControlModelException extends IllegalArgumentException {

    public ControlModelException(String message) {
        super(message);
    }

    public ControlModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
