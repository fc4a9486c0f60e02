/*
 * Placeholder tree node with no children, a released label, an empty icon and no context actions.
 */
package com.ixvitix.commander.core.cue.playback;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

/**
 * Leaf node shown when no stack is selected.
 */
public class NoCurrentStackNode extends AbstractNode {

    public NoCurrentStackNode() {

        super(Children.LEAF);
        setDisplayName("<released>");
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/empty.png");
    }

    /**
     * Returns an empty array, so the node offers no popup actions.
     */
    public Action[] getActions(boolean context) {

        return new Action[0];
    }
}
