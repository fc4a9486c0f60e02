// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTreeNodeType;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.path.ControlPath;
import java.util.ArrayList;
import java.util.List;

/** Items {@code name[0..size-1]} of a control; an item is created (initialized) on first access. */
public class SimpleControlCollection extends AbstractControlTreeNode implements ControlCollection {

    private final List<SimpleControl> items = new ArrayList<>();

    /** A collection of {@code size} uninitialized items below {@code parent} (it does not add itself). */
    public SimpleControlCollection(String name, Control parent, int size) {
        super(name);
        this.parent = parent;
        resize(size, false);
    }

    @Override
    boolean isAttached() {
        return parent instanceof SimpleControl && ((SimpleControl) parent).holdsCollection(this);
    }

    boolean holds(int index, SimpleControl item) {
        return index >= 0 && index < items.size() && items.get(index) == item;
    }

    @Override
    public ControlTreeNodeType getNodeType() {
        return ControlTreeNodeType.COLLECTION;
    }

    @Override
    public boolean hasChildNodes() {
        for (SimpleControl item : items) {
            if (item != null) {
                return true;
            }
        }
        return false;
    }

    /** True when no initialized item holds an attribute anywhere below it. */
    boolean isEmpty() {
        for (SimpleControl item : items) {
            if (item != null && !item.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public void setSize(int size) {
        setSize(size, false);
    }

    @Override
    public void setSize(int size, boolean initialize) {
        if (size != items.size()) {
            resize(size, initialize);
            fireStructure(this, getPath(), StructureChangeEvent.Type.NODE_CHANGED);
        }
    }

    private void resize(int size, boolean initialize) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative collection size " + size);
        }
        while (items.size() > size) {
            uninitializeItem(items.size() - 1);
            items.remove(items.size() - 1);
        }
        while (items.size() < size) {
            items.add(null);
            if (initialize) {
                getItem(items.size() - 1);
            }
        }
    }

    @Override
    public Control getItem(int index) {
        if (index < 0 || index >= items.size()) {
            throw new ControlModelException("Item " + index + " outside of [" + getPath() + "] of size " + items.size());
        }
        SimpleControl item = items.get(index);
        if (item == null) {
            item = new SimpleControl(getName() + "#" + index); // named with its index, as the layer macros read it
            item.parent = parent;
            item.owner = this;
            item.itemIndex = index;
            items.set(index, item);
            fireStructure(item, item.getPath(), StructureChangeEvent.Type.NODE_ADDED);
        }
        return item;
    }

    @Override
    public List<Control> getItems() {
        List<Control> out = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            out.add(getItem(i));
        }
        return out;
    }

    @Override
    public boolean isItemInitialized(int index) {
        return index >= 0 && index < items.size() && items.get(index) != null;
    }

    /** True when the item is not initialized or has no child node (the level whose changes a view of the items follows). */
    @Override
    public boolean isItemEmpty(int index) {
        return !isItemInitialized(index) || !items.get(index).hasChildNodes();
    }

    /** Drops the item at {@code index}; the slot stays and is uninitialized. */
    public void uninitializeItem(int index) {
        SimpleControl item = items.get(index);
        if (item != null) {
            ControlPath path = item.getPath();
            items.set(index, null);
            fireStructure(item, path, StructureChangeEvent.Type.NODE_REMOVED);
            item.owner = null;
            item.parent = null;
        }
    }

    @Override
    public void resetItemAttributes(boolean recursive) {
        resetItemAttributes(recursive, false, true);
    }

    @Override
    public void resetItemAttributes(boolean recursive, boolean includeReadOnly, boolean skipTriggers) {
        for (SimpleControl item : new ArrayList<>(items)) {
            if (item != null) {
                item.resetAttributes(recursive, includeReadOnly, skipTriggers);
            }
        }
    }
}
