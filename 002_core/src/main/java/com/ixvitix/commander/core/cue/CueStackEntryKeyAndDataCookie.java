/*
 * Read-only view of a cue stack entry: its key, cue id, entry name and full immutable data.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;

public interface CueStackEntryKeyAndDataCookie {

	public CueStackEntryKey getKey();

	public int getCueId();

	public String getCueStackEntryName();

	public ImmutableCueStackEntryData getImmutableCueStackEntryData();

}
