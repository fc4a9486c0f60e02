// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import com.ixvitix.api.cue.immutable.ImmutableCueStackData;

/**
 * A stored cue stack: its id in the cue database and its values.
 */
public interface CueStack {

    Integer getId();

    ImmutableCueStackData getData();
}
