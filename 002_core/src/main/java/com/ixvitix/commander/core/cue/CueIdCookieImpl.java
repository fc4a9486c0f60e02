/*
 * Immutable cue id holder built only through createCookieForId; like CueCookie, it stores the id
 * as passed, null included.
 */
package com.ixvitix.commander.core.cue;

import org.openide.nodes.Node;

public class CueIdCookieImpl implements Node.Cookie, CueIdCookie {

	private final Integer cueId;

	private CueIdCookieImpl(Integer cueId) {
		this.cueId = cueId;
	}

	public static CueIdCookieImpl createCookieForId(Integer cueId) {
		return new CueIdCookieImpl(cueId);
	}

	@Override
	public Integer getCueId() {
		return cueId;
	}

}
