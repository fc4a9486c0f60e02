// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import java.util.List;

/** Visits nodes of a tree; {@code path} lists the nodes from the start of the walk to {@code node}. */
@FunctionalInterface
public interface ControlTreeNodeProcessor {

    /** @return true to descend into the node's children */
    boolean process(ControlTreeNode node, List<ControlTreeNode> path);
}
