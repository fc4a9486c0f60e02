/*
 * Node capability for being selected into its own playback with a chosen tracking mode, looked up
 * by StackPlaybackSelectAction.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.paths.value.CueTracking;

import org.openide.nodes.Node;

public interface TrackingPlaybackSelectCookie extends Node.Cookie {
	void playbackSelect(CueTracking tracking);
}
