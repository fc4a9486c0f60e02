/*
 * Base node for a project's cue stack root; initialize fixes its programmatic name to NAME, its
 * display name and its icon, and the children passed in supply the content.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public abstract class AbstractAllCueStacksNode extends BaseProjectNode {
    public static final String NAME = "allCueStacks";

    protected AbstractAllCueStacksNode(Project project, Children children,
            InstanceContent instanceContent) {
        super(project, children, instanceContent);
    }
    
    @Override
    protected void initialize() {
        super.initialize();

        setName(NAME);
        setDisplayName("Cue Stacks");
        
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/allCueStacks.png");
    }
}
