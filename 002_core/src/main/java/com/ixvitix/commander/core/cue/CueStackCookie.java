/*
 * Immutable cookie holding one cue stack id; the private constructor forces creation through
 * createCookieForId, and the id is kept as given, even null.
 */
package com.ixvitix.commander.core.cue;

import org.openide.nodes.Node;

public class CueStackCookie implements Node.Cookie, CueStackIdCookie {

	private final Integer cueStackId;

	private CueStackCookie(Integer cueStackId) {
		this.cueStackId = cueStackId;
	}

	public static CueStackCookie createCookieForId(Integer cueStackId) {
		return new CueStackCookie(cueStackId);
	}

	@Override
	public Integer getCueStackId() {
		return cueStackId;
	}

}
