/*
 * Cookie carrying a project and playback index; its presence in a lookup enables PlaybackGoAction,
 * and playbackGo forwards to PlaybackUtils.stackPlaybackGo.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

public class PlaybackGoCookie implements Node.Cookie {

    private final Project project;
    private final int playbackIndex;

    public PlaybackGoCookie(
            Project project,
            int playbackIndex) {

        this.project = project;
        this.playbackIndex = playbackIndex;
    }

    public void playbackGo(boolean fullTracking) {
        PlaybackUtils.stackPlaybackGo(project, playbackIndex, fullTracking);
    }
}
