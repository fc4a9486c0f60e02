/*
 * Immutable cookie carrying one cue id; instances come only from createCookieForId, and the id is
 * stored as given, null included.
 */
package com.ixvitix.commander.core.cue;

import org.openide.nodes.Node;

public class CueCookie implements Node.Cookie, CueIdCookie {

	private final Integer cueId;

	private CueCookie(Integer cueId) {
		this.cueId = cueId;
	}

	public static CueCookie createCookieForId(Integer cueId) {
		return new CueCookie(cueId);
	}

	@Override
	public Integer getCueId() {
		return cueId;
	}

}
