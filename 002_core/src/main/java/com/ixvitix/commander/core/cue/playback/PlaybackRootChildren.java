/*
 * Children of a playback's root node: each entry key of the selected cue stack yields exactly one
 * PlaybackCueStackEntryNode, which shares the project, playback index and content actor held by
 * these children.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

public class PlaybackRootChildren extends AbstractSelectedCueStackChildren {

    public PlaybackRootChildren(Project project, int playbackIndex) {
        super(project, playbackIndex);
    }

    @Override
    protected Node[] createNodesForKey(CueStackEntryKey key) {
        return new Node[]{PlaybackCueStackEntryNode.create(
                    getProject(),
                    getPlaybackIndex(),
                    key,
                    getContentActor())};
    }
}
