/*
 * Leaf node for a connection's test images that shares the connection's lookup. Its context menu
 * is the actions registered under "Context/TestImageControlLinkNode". Its preferred action opens
 * the test image window, found by category and ID.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class TestImageControlLinkNode extends AbstractNode {
	public TestImageControlLinkNode(ConnectionProject connection) {		
		super(Children.LEAF, connection.getLookup());
		// The connection name keeps the node name unique: a connection named "A" gives
		// "TestImages_A".
		setName("TestImages" + "_" + connection.getName());
		setDisplayName("Test Images");
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/topComponentTestImages.png");
	}

	@Override
	public Action[] getActions(boolean context) {
		return ActionUtils.findActions("Context/TestImageControlLinkNode");
	}

	@Override
	public Action getPreferredAction() {
		// Opens the default window.
        return Actions.forID("Window", "com.ixvitix.commander.core.TestImageControlTopComponent");
    }	

}
