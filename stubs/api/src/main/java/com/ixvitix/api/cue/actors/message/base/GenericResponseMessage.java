// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.base;

/**
 * Whether a request was carried out.
 */
public final class GenericResponseMessage {

    private final boolean requestOk;

    public GenericResponseMessage(boolean requestOk) {
        this.requestOk = requestOk;
    }

    public boolean getRequestOk() {
        return requestOk;
    }
}
