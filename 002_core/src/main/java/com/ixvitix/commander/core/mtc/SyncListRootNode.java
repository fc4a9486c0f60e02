package com.ixvitix.commander.core.mtc;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

/**
 * The root level node in the netgroup list tree.
 *
 */
public class SyncListRootNode extends AbstractNode {

    /**
     * Constructs a new instance for the given netgroup system control.
     *
     * @param syncControl the netgroup system control
     */
    public SyncListRootNode(SyncControl syncControl) {
        // False makes the children be computed synchronously rather than on a background thread.
        super(Children.create(new SyncListRootChildren(syncControl), false));
    }

}
