/*
 * Adds a housesync link node to a project's node tree, but only for projects whose control model
 * holds a Control at the housesync path. Registered as a ProjectNodeContentProvider service, it
 * returns an empty list for any other project.
 */
package com.ixvitix.commander.housesync.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.node.LazyNodeProvider;
import com.ixvitix.commander.core.connection.ProjectNodeContentProvider;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.housesync.HousesyncUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ProjectNodeContentProvider.class)
public class HousesyncProjectNodeContentProvider implements ProjectNodeContentProvider {

    private static final ControlPath housesyncPath = 
            HousesyncUtils.getHousesyncPathBuilder().build();
    
    @Override
    public List<LazyNodeProvider> getNodeProviders(Project project) {
        //If the control model contains the expected subtree, create the housesync
        //open project node
        ControlTree controlModel = project.getControlModel();
        ControlTreeNode housesyncControl = ControlUtils.softResolve(controlModel, 
                housesyncPath);
        // A null or non-Control result both mean no support, so no node is contributed.
        if (!(housesyncControl instanceof Control)) {
            return Collections.emptyList();
        }
        
        // The anonymous subclass captures the project, so the link node is built only when
        // createNode is called.
        LazyNodeProvider housesyncControlProvider = new LazyNodeProvider(
                "HousesyncControl",215) {
            @Override
            protected Node createNode() {
                return new HousesyncControlLinkNode(project);
            }
        };
        
        return Arrays.asList(housesyncControlProvider);
    }   
}
