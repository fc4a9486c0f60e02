/*
 * Invisible root of the edit dialog's tree, whose children are created synchronously from the
 * edition state.
 */
package com.ixvitix.commander.vioso.control.mapping;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class EditViosoMappingRootNode extends AbstractNode {
    
    public EditViosoMappingRootNode(ViosoMappingEditionState state) {
        super(Children.create(new EditViosoMappingRootChildren(state), false));
    }
    
}
