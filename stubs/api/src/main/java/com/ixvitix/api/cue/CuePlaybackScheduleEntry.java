// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import java.time.ZonedDateTime;

/**
 * One planned run of a stack entry: when, which entry (address), and its name.
 */
public final class CuePlaybackScheduleEntry {

    private final ZonedDateTime dateTime;
    private final CueStackAddress cueStackAddress;
    private final String name;

    public CuePlaybackScheduleEntry(ZonedDateTime dateTime, CueStackAddress cueStackAddress, String name) {
        this.dateTime = dateTime;
        this.cueStackAddress = cueStackAddress;
        this.name = name;
    }

    public ZonedDateTime getDateTime() {
        return dateTime;
    }

    public CueStackAddress getCueStackAddress() {
        return cueStackAddress;
    }

    public int getMajor() {
        return cueStackAddress.getMajor();
    }

    public int getMinor() {
        return cueStackAddress.getMinor();
    }

    public String getName() {
        return name;
    }
}
