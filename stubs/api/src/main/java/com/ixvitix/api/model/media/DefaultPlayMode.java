// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/** What a layer does when a file media's playback ends. */
public enum DefaultPlayMode {

    STOP("Stop"),
    HOLD("Hold last frame"),
    LOOP("Loop");

    private final String defaultDescription;

    DefaultPlayMode(String defaultDescription) {
        this.defaultDescription = defaultDescription;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }
}
