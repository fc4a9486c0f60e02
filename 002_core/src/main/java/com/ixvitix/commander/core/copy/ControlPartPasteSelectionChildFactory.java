/*
 * Creates one ControlPartPasteNode child for each paste name in the selection, in the selection's
 * order.
 */
package com.ixvitix.commander.core.copy;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class ControlPartPasteSelectionChildFactory extends ChildFactory<String> {

    private final ControlPartPasteSelection selection;

    public ControlPartPasteSelectionChildFactory(ControlPartPasteSelection selection) {
        this.selection = selection;
    }

    @Override
    protected boolean createKeys(List<String> toPopulate) {
        // Returning true marks the key list as complete after one pass.
        toPopulate.addAll(selection.getPasteNames());
        
        return true;
    }

    @Override
    protected Node createNodeForKey(String key) {
        return new ControlPartPasteNode(selection.getSelectablePaste(key));
    }
    
}
