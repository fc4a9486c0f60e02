package com.ixvitix.commander.core.cue.playback;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Cookie responsible for selecting a cue.
 */
public interface CuePlaybackSelectCookie extends Node.Cookie {

	/**
	 * Selects a cue to playback.
	 * @param owningComponentLookup Owning component lookup.
	 */
	public void select(Lookup owningComponentLookup);
}
