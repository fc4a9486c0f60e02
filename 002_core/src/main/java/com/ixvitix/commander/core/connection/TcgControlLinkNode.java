/*
 * Leaf node that shares the project's lookup, so its actions act on that project. Its context menu
 * comes from the actions registered under "Context/TcgControlLinkNode". Its preferred action opens
 * the timecode generator window, found by category and ID.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class TcgControlLinkNode extends AbstractNode {

	public TcgControlLinkNode(Project project) {
		super(Children.LEAF, project.getLookup());
		setName("Tcgs_" + project.getName());
		setDisplayName("Timecode generators");
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/timecodeOutgoingMtc.png");
	}

	@Override
	public Action[] getActions(boolean context) {
		// The path is specific to this node type, so this menu can be set up separately from the
		// other link nodes.
		return ActionUtils.findActions("Context/TcgControlLinkNode");
	}

	/**
	 * When node is selected in UI, opens the default window.
	 */
	@Override
	public Action getPreferredAction() {
        return Actions.forID("Window", "com.ixvitix.commander.core.TcgControlTopComponent");
	}

}
