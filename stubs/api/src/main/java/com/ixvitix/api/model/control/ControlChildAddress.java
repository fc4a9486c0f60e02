// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import java.io.Serializable;
import java.util.Objects;

/** Name and type of a child node of a control. */
public final class ControlChildAddress implements Serializable {

    private final String name;
    private final ControlTreeNodeType type;

    public ControlChildAddress(String name, ControlTreeNodeType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public ControlTreeNodeType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ControlChildAddress && name.equals(((ControlChildAddress) o).name)
                && type == ((ControlChildAddress) o).type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    @Override
    public String toString() {
        return type + ":" + name;
    }
}
