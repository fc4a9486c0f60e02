// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.util;

/**
 * The cue repository was changed from elsewhere: read it again and send subscribers what changed.
 */
public final class RepositoryChangedMessage {

    public static final RepositoryChangedMessage INSTANCE = new RepositoryChangedMessage();

    private RepositoryChangedMessage() {
    }
}
