// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.paths.value;

/** What a layer does when its media ends. */
public enum LayerMediaEndAction {

    STOP(0, "Stop"),
    HOLD(1, "Hold last frame"),
    LOOP(2, "Loop");

    private final long longId;
    private final String defaultDescription;

    LayerMediaEndAction(long longId, String defaultDescription) {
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
    public static LayerMediaEndAction valueOf(long longId) {
        LayerMediaEndAction value = softValueOf(longId);
        if (value == null) {
            throw new IllegalArgumentException("Unknown LayerMediaEndAction id " + longId);
        }
        return value;
    }

    /** The constant with this id, or null for null or an unknown id. */
    public static LayerMediaEndAction softValueOf(Long longId) {
        if (longId != null) {
            for (LayerMediaEndAction value : values()) {
                if (value.longId == longId) {
                    return value;
                }
            }
        }
        return null;
    }
}
