/*
 * Root node of a project's control model tree: ControlChildren lists the model's direct children
 * in MODEL tree mode, and the lookup exposes only the project.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

public class ControlModelNode extends AbstractNode {
	/**
	 * Constructor.
	 */
	public ControlModelNode(Project project) {
		// Passing false to Children.create makes the factory build its keys synchronously rather
		// than on a background thread.
		super (Children.create(new ControlChildren(project, ModelTreeType.MODEL, project.getControlModel()), false), Lookups.singleton(project));
		setName("ControlModel_" + project.getName());
		setDisplayName("Control Model [" + project.getDisplayName() + "]");
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/controlModel.png");
	}
}
