/*
 * Leaf placeholder node with a fixed name and icon and no actions; the digest list puts it in the
 * first slot when the current key's address is empty.
 */
package com.ixvitix.commander.core.cue.playback.digest;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class NoCurrentStackEntryNode extends AbstractNode {

	public NoCurrentStackEntryNode() {
		super(Children.LEAF);
		setDisplayName("<no current entry>");
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/empty.png");
	}

	@Override
	public Action[] getActions(boolean context) {
		return new Action[] {
		};
	}
	
}
