/*
 * Leaf explorer node for a project's VIOSO calibration view that shares the project's lookup; its
 * context menu comes from the "Context/ViosoControlLinkNode" folder, and its default action opens
 * the VIOSO top component by its registered action ID.
 */
package com.ixvitix.commander.vioso.control;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.vioso.CommanderViosoIcons;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class ViosoControlLinkNode extends AbstractNode {
	public ViosoControlLinkNode(Project project) {
		super(Children.LEAF, project.getLookup());
		// The project-name suffix keeps the node names of different projects apart.
		setName("ViosoControl_" + project.getName());
		setDisplayName("VIOSO calibration");
		setIconBaseWithExtension(CommanderViosoIcons.TOP_COMPONENT_VIOSO_CONTROL);
	}

	@Override
	public Action[] getActions(boolean context) {
		return ActionUtils.findActions("Context/ViosoControlLinkNode");
	}

	@Override
	public Action getPreferredAction() {
		return Actions.forID("Window", "com.ixvitix.commander.vioso.ViosoControlTopComponent");
	}
}
