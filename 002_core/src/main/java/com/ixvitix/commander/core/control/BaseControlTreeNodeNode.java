/*
 * A project node that also places its model tree type into its lookup, so code searching the
 * node's lookup can tell which tree the node belongs to.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

/**
 * Base class for control tree nodes. Adds the model tree type to the node's
 * lookup.
 *
 */
public class BaseControlTreeNodeNode extends BaseProjectNode {

    private final ModelTreeType modelTreeType;

    protected BaseControlTreeNodeNode(Project project, ModelTreeType modelTreeType, Children children,
            InstanceContent instanceContent) {
        super(project, children, instanceContent);
        this.modelTreeType = modelTreeType;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The tree type enters the lookup only once initialize runs, after the base class has done
        // its own initialization.
        getInstanceContent().add(modelTreeType);
    }

    public ModelTreeType getModelTreeType() {
        return modelTreeType;
    }

}
