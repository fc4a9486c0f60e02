/*
 * Leaf node for a project's timecode control that shares the project's lookup. Its context menu is
 * the actions registered under "Context/TimecodeControlLinkNode". Its preferred action opens the
 * timecode control window, found by category and ID.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class TimecodeControlLinkNode extends AbstractNode {
	public TimecodeControlLinkNode(Project project) {		
		super(Children.LEAF, project.getLookup());
		// The project name keeps the node name unique: a project named "A" gives
		// "TimecodeControl_A".
		setName("TimecodeControl" + "_" + project.getName());
		setDisplayName("Timecode");
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/topComponentTimecodeControl.png");
	}

	@Override
	public Action[] getActions(boolean context) {
		return ActionUtils.findActions("Context/TimecodeControlLinkNode");
	}

	@Override
	public Action getPreferredAction() {
		// Opens the default window.
        return Actions.forID("Window", "com.ixvitix.commander.core.TimecodeControlTopComponent");
    }	

}
