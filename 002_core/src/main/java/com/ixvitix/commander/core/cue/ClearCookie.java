package com.ixvitix.commander.core.cue;

import org.openide.nodes.Node;

/**
 * Cookie interface for entities that can be cleared.
 */
public interface ClearCookie extends Node.Cookie {

	/**
	 * Called by ClearAction on the cookie of the selected element.
	 */
	void clear();
	
}
