/*
 * Supplies one child key per mapping index found in the edition state, and builds a draft display
 * node for each key.
 */
package com.ixvitix.commander.vioso.control.mapping;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class EditViosoMappingRootChildren extends ChildFactory<Integer> {
    
    private final ViosoMappingEditionState state;
    
    public EditViosoMappingRootChildren(ViosoMappingEditionState state) {
        this.state = state;
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate) {
        // Keys come from the state's sorted map, so they arrive in ascending index order.
        // Returning true marks the key list as complete.
        toPopulate.addAll(state.getDisplayIndices());
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key) {
        return new EditViosoMappingDisplayNode(state, key);
    }
    
}
