/*
 * Leaf node labelled "Media" that exposes the project's lookup to context actions. It gets its
 * menu through ActionUtils from Context/MediaControlLinkNode. Explorer views run the Window action
 * with the MediaControlTopComponent ID when it is double-clicked.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class MediaControlLinkNode extends AbstractNode {

    public MediaControlLinkNode(Project project) {
        super(Children.LEAF, project.getLookup());
        setName("MediaControl_" + project.getName());
        setDisplayName("Media");
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/topComponentMediaControl.png");
    }

    @Override
    public Action[] getActions(boolean context) {
        return ActionUtils.findActions("Context/MediaControlLinkNode");
    }

    @Override
    public Action getPreferredAction() {
        return Actions.forID("Window", "com.ixvitix.commander.core.MediaControlTopComponent");
    }
}
