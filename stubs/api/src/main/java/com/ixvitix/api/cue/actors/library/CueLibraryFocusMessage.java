// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.library;

/**
 * The library's focus, sent to focus subscribers on each change and in answer to a {@link CueLibraryFocusRequest}.
 */
public final class CueLibraryFocusMessage {

    private final ImmutableCueLibraryFocus focus;

    public CueLibraryFocusMessage(ImmutableCueLibraryFocus focus) {
        this.focus = focus;
    }

    public ImmutableCueLibraryFocus getFocus() {
        return focus;
    }
}
