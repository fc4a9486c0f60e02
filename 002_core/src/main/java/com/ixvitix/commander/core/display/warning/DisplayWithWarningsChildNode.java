/*
 * A leaf node in the project tree that stands for one display with warnings. It is named "Display
 * n" from a 0-based key and shows an error icon. After construction it schedules, on the event
 * thread, an expansion of the tree down to itself. create builds it with event-thread instance
 * content and calls initialize, which puts the NodeExpander into the node's lookup.
 */
package com.ixvitix.commander.core.display.warning;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.NodeExpander;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class DisplayWithWarningsChildNode extends BaseProjectNode {

    private NodeExpander nodeExpander;

    public DisplayWithWarningsChildNode(Project project, Integer key, NodeExpander nodeExpander, InstanceContent instanceContent) {
        // Children.LEAF gives the node no children.
        super(project, Children.LEAF, instanceContent);
        this.nodeExpander = nodeExpander;
        // display names are 1-based
        Integer name = key + 1;
        setName("Display " + name.toString());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/displayError.png");
        SwingUtilities.invokeLater(() -> {
            // lets the node create first and then lets expand
            nodeExpander.expandTreeToNode(this);
        });
    }

    /**
     * Use this instead of the constructor alone, because initialize must run after the node is
     * built.
     */
    public static DisplayWithWarningsChildNode create(Project project, Integer key, NodeExpander nodeExpander) {
        DisplayWithWarningsChildNode node = new DisplayWithWarningsChildNode(project, key, nodeExpander,
                InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Makes the expander available to code that looks it up in this node's lookup.
        getInstanceContent().add(nodeExpander);
    }
}
