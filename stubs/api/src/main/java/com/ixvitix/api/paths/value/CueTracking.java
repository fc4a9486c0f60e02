// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.paths.value;

/** How a cue stack playback carries attribute values across cues. */
public enum CueTracking {

    DEFAULT(0, "Default"),
    NONE(1, "No tracking"),
    FORWARD(2, "Forward tracking"),
    FULL(3, "Full tracking");

    private final long longId;
    private final String defaultDescription;

    CueTracking(long longId, String defaultDescription) {
        this.longId = longId;
        this.defaultDescription = defaultDescription;
    }

    /** The value of the attribute in the control model. */
    public long getLongId() {
        return longId;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    /** @throws IllegalArgumentException for an unknown id */
    public static CueTracking valueOf(long longId) {
        CueTracking value = softValueOf(longId);
        if (value == null) {
            throw new IllegalArgumentException("Unknown CueTracking id " + longId);
        }
        return value;
    }

    /** The constant with this id, or null for null or an unknown id. */
    public static CueTracking softValueOf(Long longId) {
        if (longId != null) {
            for (CueTracking value : values()) {
                if (value.longId == longId) {
                    return value;
                }
            }
        }
        return null;
    }
}
