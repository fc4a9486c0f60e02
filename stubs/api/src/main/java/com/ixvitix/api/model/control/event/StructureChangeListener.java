// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

import java.util.EventListener;

/** Told when nodes are added, removed or changed. */
public interface StructureChangeListener extends EventListener {

    void nodeAdded(StructureChangeEvent ev);

    void nodeRemoved(StructureChangeEvent ev);

    void nodeChanged(StructureChangeEvent ev);

    /** The content of the subtree at the event path was replaced as a whole. */
    void treeChanged(StructureChangeEvent ev);
}
