// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;

/**
 * A stored cue stack entry: its id, its key (stack id and address) and its values.
 */
public interface CueStackEntry {

    Integer getId();

    CueStackEntryKey getKey();

    ImmutableCueStackEntryData getData();
}
