/*
 * Cookie carrying a project and playback index; its presence enables PlaybackReleaseAction, and
 * playbackRelease forwards to PlaybackUtils.stackPlaybackRelease.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

public class PlaybackReleaseCookie implements Node.Cookie {

    private final Project project;
    private final int playbackIndex;

    public PlaybackReleaseCookie(
            Project project,
            int playbackIndex) {

        this.project = project;
        this.playbackIndex = playbackIndex;
    }

    public void playbackRelease() {
        PlaybackUtils.stackPlaybackRelease(project, playbackIndex);
    }
}
