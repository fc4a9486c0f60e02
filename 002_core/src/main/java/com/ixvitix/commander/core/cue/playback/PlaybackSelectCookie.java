package com.ixvitix.commander.core.cue.playback;

import org.openide.nodes.Node;

/**
 * Lookup cookie for items that can be chosen as the playback target.
 */
public interface PlaybackSelectCookie extends Node.Cookie
{
	/**
	 * Selects this item for playback.
	 */
	void playbackSelect();
}
