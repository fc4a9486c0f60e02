/*
 * Builds the children of a cue stack node: each entry key becomes one leaf CueStackEntryNode wired
 * to the content actor from the base class.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

public class CueStackChildren extends AbstractFixedCueStackChildren {

    public CueStackChildren(Project project, Integer cueStackId) {
        super(project, cueStackId);
    }

    @Override
    protected Node[] createNodesForKey(CueStackEntryKey key) {
        return new Node[]{
                CueStackEntryNode.create(getProject(), key, getContentActor())
        };
    }

}
