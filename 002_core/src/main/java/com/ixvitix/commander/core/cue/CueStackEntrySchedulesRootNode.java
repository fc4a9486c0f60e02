/*
 * Builds a node whose children come from a CueStackEntrySchedulesChildren factory; passing false
 * to Children.create makes the child nodes be computed synchronously.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

/**
 * Root node for CueStackEntrySchedule.
 *
 */
public class CueStackEntrySchedulesRootNode extends AbstractNode {

	public CueStackEntrySchedulesRootNode(Project project, CueStackEntryScheduleCookie entry) {
		super(Children.create(new CueStackEntrySchedulesChildren(project, entry), false));
	}

}
