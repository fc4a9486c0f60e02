// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.stack;

/**
 * Adds an empty cue stack with the next free number (answered with an {@link AddCueStackResponse}).
 */
public final class AddCueStackRequest {

    private final String name;

    public AddCueStackRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
