// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.timecode;

public final class TimecodeUtils {

    private TimecodeUtils() {
    }

    /** The number with at least two digits, e.g. "05", "12", "123". */
    public static String pad2(long value) {
        return value >= 0 && value < 10 ? "0" + value : Long.toString(value);
    }

    /** Highest frame number within a second at this rate, e.g. 24 at 25 fps, 29 at 29.97 fps. */
    static int maxFrame(double fps) {
        return (int) Math.ceil(fps - 1e-9) - 1;
    }
}
