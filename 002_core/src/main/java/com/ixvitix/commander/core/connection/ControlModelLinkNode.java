/*
 * Leaf node labelled "Control Model" that carries the project's lookup, so context-aware actions
 * see the project through it. It takes its menu from Context/ControlModelLinkNode. Its preferred
 * action, which explorer views run on double-click, is the Window action with the
 * ControlModelTopComponent ID.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class ControlModelLinkNode extends AbstractNode {

    public ControlModelLinkNode(Project project) {
        super(Children.LEAF, project.getLookup());
        // The project-name suffix makes node names differ between projects that have different
        // names.
        setName("ControlModel_" + project.getName());
        setDisplayName("Control Model");
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/topComponentControlModel.png");
    }

    @Override
    public Action[] getActions(boolean context) {
        return ActionUtils.findActions("Context/ControlModelLinkNode");
    }

    @Override
    public Action getPreferredAction() {
        return Actions.forID("Window", "com.ixvitix.commander.core.ControlModelTopComponent");
    }
}
