// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.paths.value;

/** SMPTE timecode formats, with the ids a timecode output's type attribute holds. */
public enum TimecodeFormat {

    FRAMES_24(0, 24.0, "24 fps"),
    FRAMES_25(1, 25.0, "25 fps"),
    DROP_FRAMES_30(2, 30000.0 / 1001.0, "30 fps drop frame (29.97)"),
    NON_DROP_FRAMES_30(3, 30.0, "30 fps non-drop");

    private final long id;
    private final double fps;
    private final String defaultDescription;

    TimecodeFormat(long id, double fps, String defaultDescription) {
        this.id = id;
        this.fps = fps;
        this.defaultDescription = defaultDescription;
    }

    public long getId() {
        return id;
    }

    public double getFps() {
        return fps;
    }

    /** The highest frame number in a second, e.g. 24 for 25 fps and 29 for 29.97 fps. */
    public int getMaxFrames() {
        return (int) Math.ceil(fps) - 1;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    /** The format with this id, or null for null or an unknown id. */
    public static TimecodeFormat softValueOf(Long id) {
        if (id != null) {
            for (TimecodeFormat format : values()) {
                if (format.id == id) {
                    return format;
                }
            }
        }
        return null;
    }
}
