/*
 * Exposes the id of a cue stack as a boxed Integer.
 */
package com.ixvitix.commander.core.cue;

public interface CueStackIdCookie {
	Integer getCueStackId();
}
