/*
 * Root node whose children, created synchronously, are one TcgNode per generator index of the
 * given control.
 */
package com.ixvitix.commander.core.sync.tcg;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class TcgListRootNode extends AbstractNode {
    public TcgListRootNode(TcgControl thisControl) {
        super(Children.create(new TcgListRootChildren(thisControl), false));
    }
}
