// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import com.ixvitix.api.cue.CueStackEntryKey;

/**
 * Reads a stack entry again and sends it to its subscribers.
 */
public final class RefreshCueStackEntryMessage {

    private final CueStackEntryKey key;

    public RefreshCueStackEntryMessage(CueStackEntryKey key) {
        this.key = key;
    }

    public CueStackEntryKey getKey() {
        return key;
    }
}
