// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.timecode;

/** Turns a timecode into text. */
public interface TimecodeFormatter {

    String format(Timecode timecode);
}
