// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.vioso;

/** The server's VIOSO web service is of an older API than the request needs. */
public class ViosoWrongApiVersionException extends ViosoApiException {

    private static final long serialVersionUID = 1L;

    public ViosoWrongApiVersionException(String message) {
        super(message);
    }
}
