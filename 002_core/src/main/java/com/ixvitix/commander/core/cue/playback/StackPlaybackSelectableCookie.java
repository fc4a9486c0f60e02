/*
 * Node capability for being selected into a playback chosen by index within a given project;
 * SelectablePlaybackSelectAction looks it up.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

public interface StackPlaybackSelectableCookie extends Node.Cookie {
	void playbackSelect(Project project, int playbackIndex);
}
