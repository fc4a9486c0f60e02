// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import java.util.List;
import java.util.NavigableMap;

/**
 * A cue stack with its entries and their schedules, by address.
 */
public interface CueStackWithEntries {

    Integer getId();

    CueStackData getData();

    NavigableMap<CueStackAddress, CueStackEntry> getEntries();

    NavigableMap<CueStackAddress, List<CueStackEntrySchedule>> getSchedules();
}
