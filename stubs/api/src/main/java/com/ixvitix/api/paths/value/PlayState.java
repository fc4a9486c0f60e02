// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.paths.value;

/** Play state a player reports for a layer, generator or playback. */
public enum PlayState {

    STOP(0, "Stopped"),
    PLAY(1, "Playing"),
    PAUSE(2, "Paused"),
    ERROR(3, "Error");

    private final long longId;
    private final String defaultDescription;

    PlayState(long longId, String defaultDescription) {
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
    public static PlayState valueOf(long longId) {
        PlayState value = softValueOf(longId);
        if (value == null) {
            throw new IllegalArgumentException("Unknown PlayState id " + longId);
        }
        return value;
    }

    /** The constant with this id, or null for null or an unknown id. */
    public static PlayState softValueOf(Long longId) {
        if (longId != null) {
            for (PlayState value : values()) {
                if (value.longId == longId) {
                    return value;
                }
            }
        }
        return null;
    }
}
