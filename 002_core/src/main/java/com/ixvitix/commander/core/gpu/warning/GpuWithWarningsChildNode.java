/*
 * Defines a leaf tree node for one GPU that has warnings. The node is labelled with the 1-based
 * GPU number, shows a warning icon and, once built, asks the NodeExpander to expand the tree down
 * to it. Construction goes through create, which uses an EDT-bound instance content and then runs
 * initialize to put the expander into the node's lookup content.
 */
package com.ixvitix.commander.core.gpu.warning;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.NodeExpander;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class GpuWithWarningsChildNode extends BaseProjectNode {

	private NodeExpander nodeExpander;
			
	public GpuWithWarningsChildNode(Project project, Integer key, NodeExpander nodeExpander, InstanceContent instanceContent) {
		super(project, Children.LEAF, instanceContent);
		this.nodeExpander = nodeExpander;
		// For example, key 2 gives the name "GPU 3".
		Integer name = key + 1; //gpu index starts from 0
		setName("GPU "+name.toString());
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/warning.png");
		// invokeLater defers the expansion to the Swing event thread, so it runs after the
		// constructor has returned.
		SwingUtilities.invokeLater(()-> {
			nodeExpander.expandTreeToNode(this);
		});
	}	

	/**
	 * The node is fully built before initialize runs, so the expander field is already set when it
	 * is added to the content.
	 */
	public static GpuWithWarningsChildNode create(Project project, Integer key, NodeExpander nodeExpander) {
		GpuWithWarningsChildNode node = new GpuWithWarningsChildNode(project, key, nodeExpander, InstanceContentFactory.createEdtInstanceContent());
		node.initialize();
		return node;
	}
	
	@Override
	protected void initialize() {
		// Runs the base initialization before this node adds its own content.
		super.initialize();
		getInstanceContent().add(nodeExpander);
	}
	
}
