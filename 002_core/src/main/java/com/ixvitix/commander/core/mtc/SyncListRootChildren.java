package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Child keys factory for the root node of the netgroup list.
 *
 */
class SyncListRootChildren extends ChildFactory.Detachable<Integer> {

    private static final Logger log = LoggerFactory.getLogger(SyncListRootChildren.class);

    /** The MTC node index is defined as -1. */
    public static final int MTC_NODE_INDEX = -1;

    /** The bound control of the entire netgroup system. */
    private final SyncControl syncControl;

    /**
     * Constructs a new instance for the given netgroup system control.
     *
     * @param netgroupControl the netgroup control to bind
     */
    public SyncListRootChildren(SyncControl netgroupControl) {
        this.syncControl = netgroupControl;
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate) {
        // MTC first
        toPopulate.add(MTC_NODE_INDEX);
        // Without netgroups the collection is bound to the MTC path; the netgroup count is then 0.
        int count = syncControl.getNetgroupCount();
        if (count > 0) { // check if netgroups are in model
            for (int i=0; i<count; i++)
                toPopulate.add(i);
        }
        // True marks the key list as complete in one pass.
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key) {
        // The Integer key is unboxed here, so comparing it with -1 tests the value and not the
        // object.
        if (key == MTC_NODE_INDEX) {
            Control control = syncControl.getMtcControl();
            return MtcListItemNode.create(syncControl, key, control);
        }
        else {
            Control netgroup = syncControl.getControl((int) key);
            return NetgroupListItemNode.create(syncControl, (int) key, netgroup);
        }
    }

}
