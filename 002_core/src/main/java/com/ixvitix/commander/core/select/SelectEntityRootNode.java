/*
 * Root node whose children come from the given ChildFactory. The false flag makes Children.create
 * build the children synchronously.
 */
package com.ixvitix.commander.core.select;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;

public class SelectEntityRootNode extends AbstractNode
{
    public SelectEntityRootNode(ChildFactory<?> factory)
    {
        super(Children.create(factory, false));
    }
}
