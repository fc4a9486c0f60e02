/*
 * Leaf node linking a project to the housesync control window. It carries the project's lookup and
 * shows the window's display name with the genlock icon.
 */
package com.ixvitix.commander.housesync.control;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.housesync.CommanderHousesyncIcons;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class HousesyncControlLinkNode extends AbstractNode {

	public HousesyncControlLinkNode(Project project) {
		super(Children.LEAF, project.getLookup());
		// Appending the project name ties each node's name to its project.
		setName("HouseSyncControl_" + project.getName());
		setDisplayName(HousesyncControlTopComponent.NAME);
		setIconBaseWithExtension(CommanderHousesyncIcons.GENLOCK);
	}

	@Override
	public Action[] getActions(boolean context) {
		// Actions come from the "Context/HousesyncControlLinkNode" folder, whatever the context
		// flag.
		return ActionUtils.findActions("Context/HousesyncControlLinkNode");
	}

	@Override
	public Action getPreferredAction() {
		// The preferred action is the registered Window action with the housesync top component's
		// id.
		return Actions.forID("Window", "com.ixvitix.commander.housesync.HousesyncControlTopComponent");
	}
}
