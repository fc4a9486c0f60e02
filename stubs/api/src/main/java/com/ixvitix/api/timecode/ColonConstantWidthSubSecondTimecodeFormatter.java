// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.timecode;

/** Formats seconds below a minute as {@code SS.mmm}, always six characters (milliseconds truncated). */
public class ColonConstantWidthSubSecondTimecodeFormatter {

    public String formatSeconds(double seconds) {
        if (!(seconds >= 0.0) || seconds >= 60.0) {
            throw new IllegalArgumentException("Seconds out of [0, 60): " + seconds);
        }
        long millis = (long) Math.floor(seconds * 1000.0 + 1e-6);
        long whole = millis / 1000;
        long fraction = millis % 1000;
        return TimecodeUtils.pad2(whole) + '.' + (fraction < 100 ? (fraction < 10 ? "00" : "0") : "") + fraction;
    }
}
