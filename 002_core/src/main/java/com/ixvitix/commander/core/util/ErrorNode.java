/*
 * Leaf node with an error icon that shows the given display name and offers no context actions.
 */
package com.ixvitix.commander.core.util;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class ErrorNode extends AbstractNode {

	public ErrorNode(String displayName)
	{
		super(Children.LEAF);
		
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/error.png");
		setDisplayName(displayName);
	}
	
	@Override
	public Action[] getActions(boolean context)
	{
		return new Action[0];
	}
	
}
