// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.error;

/**
 * No cue has this number.
 */
public final class InvalidCueNumberMessage {

    private final Integer number;

    public InvalidCueNumberMessage(Integer number) {
        this.number = number;
    }

    public Integer getNumber() {
        return number;
    }
}
