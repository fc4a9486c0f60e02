// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

/** Building a control tree (e.g. from a player) failed. */
public class ControlTreeBuilderException extends Exception {

    public ControlTreeBuilderException(String message) {
        super(message);
    }

    public ControlTreeBuilderException(String message, Throwable cause) {
        super(message, cause);
    }
}
