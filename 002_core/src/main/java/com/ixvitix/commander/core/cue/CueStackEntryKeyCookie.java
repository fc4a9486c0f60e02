/*
 * Supplies a cue stack entry key; CueStackEntryCookie returns its wrapped key.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntryKey;

public interface CueStackEntryKeyCookie {
	
	CueStackEntryKey getCueStackEntryKey();

}
