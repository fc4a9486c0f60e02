// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCopyMonitor;
import com.ixvitix.api.model.control.ControlTreeNode;

/**
 * Copies values into the nodes the target already has: creates and removes nothing, and leaves read-only
 * attributes (owned by the player) alone.
 */
public final class NoCreateControlCopyMonitor implements ControlCopyMonitor {

    private static final NoCreateControlCopyMonitor INSTANCE = new NoCreateControlCopyMonitor();

    private NoCreateControlCopyMonitor() {
    }

    public static NoCreateControlCopyMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean mayCreate(ControlTreeNode sourceNode) {
        return false;
    }

    @Override
    public boolean mayRemove(ControlTreeNode targetNode) {
        return false;
    }

    @Override
    public boolean mayCopyValues(ControlAttribute<?> source, ControlAttribute<?> target) {
        return !target.getConstraint().isReadOnly();
    }
}
