/*
 * Root of the live mapping tree, whose children come synchronously from ViosoMappingRootChildren
 * for the same project.
 */
package com.ixvitix.commander.vioso.control.mapping;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class ViosoMappingRootNode extends BaseProjectNode {

    /**
     * The constructor is private so instances come from create, which runs initialize once the
     * node is constructed.
     */
    private ViosoMappingRootNode(Project project, InstanceContent instanceContent) {
        super(project, Children.create(new ViosoMappingRootChildren(project), false), instanceContent);
    }
    
    public static ViosoMappingRootNode create(Project project) {
        // The lookup content comes from InstanceContentFactory.createEdtInstanceContent, as it
        // does for the display nodes.
        ViosoMappingRootNode node = new ViosoMappingRootNode(project, InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }
    
}
