/*
 * Cookie wrapping a single cue stack entry key that answers the stack id, key and address cookie
 * queries from it, so one object serves all three lookups for a stack entry.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;

import org.openide.nodes.Node;

public class CueStackEntryCookie implements Node.Cookie, CueStackIdCookie,
		CueStackEntryKeyCookie, CueStackAddressCookie {

	private final CueStackEntryKey cueStackEntryKey;

	private CueStackEntryCookie(CueStackEntryKey cueStackEntryKey) {
		this.cueStackEntryKey = cueStackEntryKey;
	}

	public static CueStackEntryCookie createCookieForKey(
			CueStackEntryKey cueStackEntryKey) {
		return new CueStackEntryCookie(cueStackEntryKey);
	}

	@Override
	public Integer getCueStackId() {
		// Derived from the key on each call instead of being stored separately, so it always
		// matches the key.
		return cueStackEntryKey.getCueStackId();
	}

	@Override
	public CueStackEntryKey getCueStackEntryKey() {
		return cueStackEntryKey;
	}

	@Override
	public CueStackAddress getCueStackAddress() {
		return cueStackEntryKey.getAddress();
	}

}
