// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.paths.value;

/** End action a timecode generator reports. */
public enum TimecodeGeneratorEndAction {

    STOP(0, "Stop"),
    HOLD(1, "Hold"),
    LOOP(2, "Loop");

    private final long longId;
    private final String defaultDescription;

    TimecodeGeneratorEndAction(long longId, String defaultDescription) {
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
    public static TimecodeGeneratorEndAction valueOf(long longId) {
        TimecodeGeneratorEndAction value = softValueOf(longId);
        if (value == null) {
            throw new IllegalArgumentException("Unknown TimecodeGeneratorEndAction id " + longId);
        }
        return value;
    }

    /** The constant with this id, or null for null or an unknown id. */
    public static TimecodeGeneratorEndAction softValueOf(Long longId) {
        if (longId != null) {
            for (TimecodeGeneratorEndAction value : values()) {
                if (value.longId == longId) {
                    return value;
                }
            }
        }
        return null;
    }
}
