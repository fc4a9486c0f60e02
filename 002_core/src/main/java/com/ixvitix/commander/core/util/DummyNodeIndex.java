package com.ixvitix.commander.core.util;

import com.ixvitix.commander.core.media.LibraryMediaCollectionIndex;

import org.openide.nodes.Children;

/**
 * Index cookie over a node's children that makes explorer views offer drops between the
 * children; the drop itself must be handled by the node's getDropType, as reordering through the
 * index is ignored (see LibraryMediaCollectionIndex, which does the same for media collections).
 */
public class DummyNodeIndex extends LibraryMediaCollectionIndex {

    /**
     * Adds nothing to LibraryMediaCollectionIndex; it only passes on the children.
     */
    public DummyNodeIndex(Children children) {
        super(children);
    }
}
