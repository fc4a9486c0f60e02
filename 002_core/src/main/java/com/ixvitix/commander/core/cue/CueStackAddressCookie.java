/*
 * Supplies a cue stack address; CueStackEntryCookie takes it from its entry key.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackAddress;

public interface CueStackAddressCookie {
	
	CueStackAddress getCueStackAddress();

}
