/*
 * Holds a cue stack entry key together with its immutable data, and answers id and name lookups by
 * delegating to that data.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;

public class CueStackEntryKeyAndData implements
		CueStackEntryKeyAndDataCookie {

	private final CueStackEntryKey key;

	private final ImmutableCueStackEntryData data;

	public CueStackEntryKeyAndData(CueStackEntryKey key,
			ImmutableCueStackEntryData data) {
		super();
		this.key = key;
		// Only data is checked, so the key may be null; getCueId and getCueStackEntryName
		// dereference data on every call.
		if (data == null) {
			throw new IllegalArgumentException("Data cannot be null");
		}
		this.data = data;
	}

	@Override
	public CueStackEntryKey getKey() {
		return key;
	}

	@Override
	public int getCueId() {
		return this.data.getCueId();
	}

	@Override
	public String getCueStackEntryName() {
		return this.data.getName();
	}

	@Override
	public ImmutableCueStackEntryData getImmutableCueStackEntryData() {
		return data;
	}

}
