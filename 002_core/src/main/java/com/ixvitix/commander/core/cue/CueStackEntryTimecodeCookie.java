/*
 * Gets, sets and adjusts the timecode of a cue stack entry.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.timecode.Timecode;

public interface CueStackEntryTimecodeCookie {
	void setTimecode(Timecode timecode);
	Timecode getTimecode();
	void adjustTimecode(Timecode timecode);
}
