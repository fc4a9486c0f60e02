/*
 * Root node whose children are layer items, created synchronously from LayerListRootChildren.
 */
package com.ixvitix.commander.core.layer;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class LayerListRootNode extends AbstractNode {

    public LayerListRootNode(LayerControl layerControl) {
        super(Children.create(new LayerListRootChildren(layerControl), false));
    }

}
