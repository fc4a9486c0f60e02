/*
 * Leaf node labelled "Performance" that takes a ConnectionProject rather than any Project and
 * shares its lookup. Its menu comes from Context/PerformanceMonitorLinkNode. Double-clicking runs
 * the Window action with the PerformanceMonitorTopComponent ID.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class PerformanceMonitorLinkNode extends AbstractNode {
    
    public PerformanceMonitorLinkNode(ConnectionProject connection) {
        super(Children.LEAF, connection.getLookup());
        // The name prefix "Pefrormance_" is used as written; anything that looks this node up by
        // name must match it exactly.
        setName("Pefrormance_" + connection.getName());
        setDisplayName("Performance");
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/performance.png");
    }
    
    @Override
    public Action[] getActions(boolean context) {
        return ActionUtils.findActions("Context/PerformanceMonitorLinkNode");
    }

    @Override
    public Action getPreferredAction() {
        return Actions.forID("Window", "com.ixvitix.commander.core.PerformanceMonitorTopComponent");
    }
}
