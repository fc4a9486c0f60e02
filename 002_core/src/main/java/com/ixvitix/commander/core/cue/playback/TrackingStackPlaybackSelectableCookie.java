/*
 * Node capability combining both choices: the caller supplies the project, the zero-based playback
 * index and the tracking mode for the selection.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

public interface TrackingStackPlaybackSelectableCookie extends Node.Cookie {
	void playbackSelect(Project project, int playbackIndex, CueTracking tracking);
}
