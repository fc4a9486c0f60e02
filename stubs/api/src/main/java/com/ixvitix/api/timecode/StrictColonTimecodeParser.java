// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.timecode;

/**
 * Parses only the full forms that {@link ColonTimecodeFormatter} writes: {@code [-]HH:MM:SS.mmm}
 * and {@code [-]HH:MM:SS:FF}, with the same range checks as {@link ColonTimecodeParser}.
 */
public class StrictColonTimecodeParser extends ColonTimecodeParser {

    public StrictColonTimecodeParser() {
        super(strictPattern());
    }
}
