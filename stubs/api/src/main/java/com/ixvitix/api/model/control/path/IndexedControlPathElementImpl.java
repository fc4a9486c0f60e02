// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path;

/** An indexed path element, {@code name[index]}. */
public class IndexedControlPathElementImpl extends ControlPathElementImpl implements IndexedControlPathElement {

    private final int index;

    public IndexedControlPathElementImpl(String nodeName, int index) {
        super(nodeName);
        if (index < 0 && index != ANY_INDEX) {
            throw new IllegalArgumentException("Invalid index " + index);
        }
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getStringPath() {
        return getNodeName() + "[" + (index == ANY_INDEX ? "*" : Integer.toString(index)) + "]";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IndexedControlPathElementImpl && ((IndexedControlPathElementImpl) o).index == index
                && getNodeName().equals(((IndexedControlPathElementImpl) o).getNodeName());
    }

    @Override
    public int hashCode() {
        return getNodeName().hashCode() * 31 + index + 1;
    }
}
