// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.library;

/**
 * Asks the library's focus (answered with a {@link CueLibraryFocusMessage}).
 */
public final class CueLibraryFocusRequest {

    private static final CueLibraryFocusRequest INSTANCE = new CueLibraryFocusRequest();

    private CueLibraryFocusRequest() {
    }

    public static CueLibraryFocusRequest getInstance() {
        return INSTANCE;
    }
}
