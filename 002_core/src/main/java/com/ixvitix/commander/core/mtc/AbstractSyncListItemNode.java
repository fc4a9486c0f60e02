package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

/**
 * Abstract sync list item node.
 */
public abstract class AbstractSyncListItemNode extends BaseProjectNode {

    /** The index. */
    protected final int index;

    /** The control. */
    protected final Control control;

    /** Whether leader. */
    protected boolean leader;

    /** The sync control. */
    protected final SyncControl syncControl;

    /**
     * Creates a new sync list item node.
     *
     * @param syncControl the sync control
     * @param index the index
     * @param control the control
     * @param instanceContent the instance content
     */
    protected AbstractSyncListItemNode(SyncControl syncControl, int index, Control control, InstanceContent instanceContent) {
        // Nodes are always leaves; the project comes from the sync control, so syncControl must
        // not be null.
        super(syncControl.getProject(), Children.LEAF, instanceContent);

        this.syncControl = syncControl;
        this.control = control;
        this.index = index;
    }

    /**
     * Checks if is leader.
     *
     * @return true, if is leader
     */
    public boolean isLeader() {
        return leader;
    }

    /**
     * Sets the leader.
     *
     * @param leader the new leader
     */
    protected void setLeader(boolean leader) {
        // The display name is refreshed only on a real change, so repeated calls with the same
        // value fire no events.
        if (this.leader != leader) {
            this.leader = leader;
            // Null old and new names make listeners reread the display name, which depends on the
            // leader flag.
            fireDisplayNameChange(null, null);
        }
    }

    /**
     * Update leader status.
     */
    protected void updateLeaderStatus() {
        // Leadership is identity of this control with the current leader; a null leader makes
        // every node a non-leader.
        Control leaderControl = syncControl.getLeaderControl();
        setLeader(control == leaderControl);
    }

    @Override
    public Action[] getActions(boolean context) {
        return ActionUtils.findActions("Context/SyncListItemNode");
    }

}
