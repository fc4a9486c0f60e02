// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.vioso;

/** The server has no VIOSO web service. */
public class ViosoNotSupportedException extends ViosoApiException {

    private static final long serialVersionUID = 1L;

    public ViosoNotSupportedException(String message) {
        super(message);
    }
}
