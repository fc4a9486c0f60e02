// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.vioso;

import java.io.IOException;

/** A request to the server's VIOSO web service failed. */
public class ViosoApiException extends IOException {

    private static final long serialVersionUID = 1L;

    public ViosoApiException(String message) {
        super(message);
    }
}
