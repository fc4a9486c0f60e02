/*
 * Leaf node labelled "Cues" that shares the project's lookup, so selected-node actions see the
 * project. Its context menu comes from ActionUtils for Context/CueControlLinkNode. Its
 * double-click action is the Window-category action with the CueControlTopComponent ID.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class CueControlLinkNode extends AbstractNode {

    public CueControlLinkNode(Project project) {
        super(Children.LEAF, project.getLookup());
        setName("CueControl_" + project.getName());
        setDisplayName("Cues");
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/topComponentCueControl.png");
    }

    @Override
    public Action[] getActions(boolean context) {
        return ActionUtils.findActions("Context/CueControlLinkNode");
    }

    @Override
    public Action getPreferredAction() {
        return Actions.forID("Window", "com.ixvitix.commander.core.CueControlTopComponent");
    }
}
