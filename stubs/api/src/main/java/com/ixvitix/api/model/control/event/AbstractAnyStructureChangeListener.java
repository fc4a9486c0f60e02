// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

/** Sends every kind of structure change to {@link #structureChanged}. */
public abstract class AbstractAnyStructureChangeListener implements StructureChangeListener {

    protected abstract void structureChanged(StructureChangeEvent ev);

    @Override
    public void nodeAdded(StructureChangeEvent ev) {
        structureChanged(ev);
    }

    @Override
    public void nodeRemoved(StructureChangeEvent ev) {
        structureChanged(ev);
    }

    @Override
    public void nodeChanged(StructureChangeEvent ev) {
        structureChanged(ev);
    }

    @Override
    public void treeChanged(StructureChangeEvent ev) {
        structureChanged(ev);
    }
}
