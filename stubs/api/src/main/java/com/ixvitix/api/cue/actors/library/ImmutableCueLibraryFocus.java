// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.library;

/**
 * The cue and cue stack that are active and the cue bound to the programmer (each may be null).
 */
public final class ImmutableCueLibraryFocus {

    private final Integer activeCueId;
    private final Integer activeCueStackId;
    private final Integer boundCueId;

    /** Nothing in focus. */
    public ImmutableCueLibraryFocus() {
        this(null, null, null);
    }

    public ImmutableCueLibraryFocus(Integer activeCueId, Integer activeCueStackId, Integer boundCueId) {
        this.activeCueId = activeCueId;
        this.activeCueStackId = activeCueStackId;
        this.boundCueId = boundCueId;
    }

    public Integer getActiveCueId() {
        return activeCueId;
    }

    public Integer getActiveCueStackId() {
        return activeCueStackId;
    }

    public Integer getBoundCueId() {
        return boundCueId;
    }
}
