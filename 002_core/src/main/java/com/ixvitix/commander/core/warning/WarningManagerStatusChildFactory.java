/*
 * Builds the top level of the warnings tree: one child per warning type active in the project's
 * display or GPU warning manager, or a single "No warnings" placeholder when none is active. Types
 * from both managers are merged into one set, so a type active in both yields one node. While
 * attached, the factory listens to both managers and rebuilds the set and its keys on every
 * warning event. Keys are of two kinds: WarningType values become WarningTypeNode instances, while
 * the placeholder is wrapped in DirectNode so it can be recognised and returned as it is.
 */
package com.ixvitix.commander.core.warning;

import com.ixvitix.commander.core.action.NodeExpander;
import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;

public class WarningManagerStatusChildFactory
extends ChildFactory.Detachable<Object> {
    
    private final Project project;
    private final NodeExpander nodeExpander;
    private final List<WarningManager> warningManagers;
    private final WarningListener warningListener;
    /**
     * Union of present warning types; a HashSet gives no fixed iteration order, so the order of
     * child nodes is not fixed either.
     */
    private final Set<WarningType> warnings;

    public WarningManagerStatusChildFactory(Project project,
                                            NodeExpander nodeExpander) {
        this.project = project;
        this.nodeExpander = nodeExpander;
        warnings = new HashSet<>();
        warningManagers = new ArrayList<>();
        warningManagers.add(this.project.getDisplayControl()
                                        .getDisplayWarningManager());
        warningManagers.add(this.project.getGpuControl()
                                        .getGpuWarningManager());
        // Recomputes the set before refresh(true), so the createKeys call that follows sees the
        // current types.
        warningListener = (WarningEvent ev) -> {
            refreshWarnings();
            refresh(true);
        };
    }

    private void refreshWarnings() {
        warnings.clear();
        for (WarningManager manager : warningManagers) {
            warnings.addAll(manager.getPresentWarnings());
        }
    }

    @Override
    protected void addNotify() {
        // Registered only while attached; removeNotify removes this same listener instance from
        // both managers.
        for (WarningManager manager : warningManagers) {
            manager.addWarningListener(warningListener);
        }
        refreshWarnings();
    }
    
    @Override
    protected void removeNotify() {        
        for (WarningManager manager : warningManagers) {
            manager.removeWarningListener(warningListener);
        }
    }

    @Override
    protected boolean createKeys(List<Object> toPopulate) {
        if (warnings.isEmpty()) {
            // A new placeholder node is created each time keys are built with no warnings present.
            toPopulate.add(getEmptyNode());
        } else {
            toPopulate.addAll(warnings);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(Object key) {
        if (key instanceof DirectNode) {
            return (Node) key;
        } else if (key instanceof WarningType) {
            return WarningTypeNode.create(
                    project, (WarningType) key, nodeExpander);
        } else {
            // Any key other than the two kinds produced by createKeys is rejected.
            throw new IllegalArgumentException("Illegal key [" + key+ "]");
        }
    }
    
    /**
     * Wraps a node used directly as a key, so it is returned as its own node.
     */
    private static final class DirectNode
    extends FilterNode {

        private DirectNode(Node orig) {
            super(orig);
        }
    }

    /**
     * Wraps the placeholder so createNodeForKey recognises it by type; a null from createEmptyNode
     * is passed on without wrapping.
     */
    protected Node getEmptyNode() {
        Node n = createEmptyNode();
        return n == null ? null : new DirectNode(n);
    }

    protected Node createEmptyNode() {
        // Leaf node with an empty action array, so it has no children and offers no context
        // actions.
        AbstractNode n = new AbstractNode(Children.LEAF) {
            @Override
            public Action[] getActions(boolean context) {
                return new Action[0];
            }
        };
        n.setIconBaseWithExtension("com/ixvitix/commander/core/icon/"
                                   + "empty.png");
        n.setDisplayName("No warnings");
        // The icon base set last is the one the node uses, so the placeholder shows the
        // no-warnings icon.
        n.setIconBaseWithExtension("com/ixvitix/commander/core/icon/"
                                   + "noWarnings.png");
        return n;
    }

}
