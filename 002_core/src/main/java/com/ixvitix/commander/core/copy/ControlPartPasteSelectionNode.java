/*
 * Root node whose children are built synchronously, one per paste part, by the child factory.
 */
package com.ixvitix.commander.core.copy;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class ControlPartPasteSelectionNode extends AbstractNode {
    
    public ControlPartPasteSelectionNode(ControlPartPasteSelection selection) {
        super(Children.create(new ControlPartPasteSelectionChildFactory(selection), false));
        setName("selection");
    }
    
}
