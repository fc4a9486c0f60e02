/*
 * Supplies a cue id; CueCookie and CueIdCookieImpl both implement it.
 */
package com.ixvitix.commander.core.cue;

public interface CueIdCookie {

	Integer getCueId();
	
}
