/*
 * Root of the display list tree; its children come from DisplayListRootChildren and are created
 * synchronously, because the asynchronous flag is false.
 */
package com.ixvitix.commander.core.display;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class DisplayListRootNode extends AbstractNode {

    public DisplayListRootNode(DisplayControl displayControl) {
        super(Children.create(new DisplayListRootChildren(displayControl), false));
    }
}
