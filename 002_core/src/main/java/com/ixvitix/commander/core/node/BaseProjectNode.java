/*
 * A node bound to one project: its lookup merges the project's own lookup with the given instance
 * content, and getProject returns that same project.
 */
package com.ixvitix.commander.core.node;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class BaseProjectNode extends BaseInstanceContentNode {

    private final Project project;

    protected BaseProjectNode(Project project, Children children, InstanceContent instanceContent) {
        super(children, project.getLookup(), instanceContent);

        this.project = project;
    }

    public Project getProject() {
        return this.project;
    }

}
