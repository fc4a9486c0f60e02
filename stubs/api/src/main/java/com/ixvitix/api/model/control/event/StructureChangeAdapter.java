// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

/** A {@link StructureChangeListener} that ignores everything; override what you need. */
public class StructureChangeAdapter implements StructureChangeListener {

    @Override
    public void nodeAdded(StructureChangeEvent ev) {
    }

    @Override
    public void nodeRemoved(StructureChangeEvent ev) {
    }

    @Override
    public void nodeChanged(StructureChangeEvent ev) {
    }

    @Override
    public void treeChanged(StructureChangeEvent ev) {
    }
}
