/*
 * Holds the control path of a test image tree node and publishes it in the node's lookup during
 * initialize. Subclasses then resolve their control from that lookup together with the project.
 */
package com.ixvitix.commander.core.testimage;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

/**
 * Base node type for test images
 */
public class BaseTestImageNode extends BaseProjectNode {
    private final ControlPath path;

    public BaseTestImageNode(Project project, ControlPath path, Children children, InstanceContent instanceContent) {
        super(project, children, instanceContent);
        // A null path is rejected at construction, so getPath and the lookup entry added in
        // initialize always have a path.
        if (path == null) {
            throw new NullPointerException("Null path");
        }
        this.path = path;
    }

    @Override
    protected void initialize() {
        super.initialize();
        getInstanceContent().add(path);
    }

    public ControlPath getPath() {
        return path;
    }
}
