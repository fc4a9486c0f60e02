/*
 * Root node of a project's warnings tree, named "warnings". Its children come from a
 * WarningManagerStatusChildFactory, and Children.create is called with false, so the keys are not
 * computed in the background. Nodes are obtained through create, which supplies an instance
 * content from InstanceContentFactory and runs initialize once the constructor has finished.
 */
package com.ixvitix.commander.core.warning;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.NodeExpander;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class WarningManagerStatusNode
extends BaseProjectNode {
    
    private WarningManagerStatusNode(Project project,
                                     NodeExpander nodeExpander,
                                     InstanceContent instanceContent) {
        super(project,
              Children.create(
                      new WarningManagerStatusChildFactory(
                              project, nodeExpander), false),
              instanceContent);
        setName("warnings");
    }

    /**
     * The constructor is private, so this factory method is the only way to get a node, and it
     * makes sure initialize is called.
     */
    public static WarningManagerStatusNode create(Project project,
                                                  NodeExpander nodeExpander) {
        WarningManagerStatusNode node
                = new WarningManagerStatusNode(
                        project,
                        nodeExpander,
                        InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }
    
    @Override
    protected void initialize() {
        super.initialize();
    }

}
