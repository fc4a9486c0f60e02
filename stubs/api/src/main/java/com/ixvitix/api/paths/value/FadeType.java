// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.paths.value;

/** Where a layer's fade duration comes from. */
public enum FadeType {

    FADE_FROM_MEDIA(0, "From media"),
    CUSTOM_FADE(1, "Custom"),
    NO_FADE(2, "No fade");

    private final long longId;
    private final String defaultDescription;

    FadeType(long longId, String defaultDescription) {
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
    public static FadeType valueOf(long longId) {
        FadeType value = softValueOf(longId);
        if (value == null) {
            throw new IllegalArgumentException("Unknown FadeType id " + longId);
        }
        return value;
    }

    /** The constant with this id, or null for null or an unknown id. */
    public static FadeType softValueOf(Long longId) {
        if (longId != null) {
            for (FadeType value : values()) {
                if (value.longId == longId) {
                    return value;
                }
            }
        }
        return null;
    }
}
