// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.path.ControlPath;
import java.util.EventObject;

/** A node was added, removed or changed, or the content of a subtree was replaced. */
public class StructureChangeEvent extends EventObject {

    /** What happened. */
    public enum Type { NODE_ADDED, NODE_REMOVED, NODE_CHANGED, TREE_CHANGED }

    private final ControlPath path;
    private final Type type;

    public StructureChangeEvent(ControlTreeNode source, ControlPath path, Type type) {
        super(source);
        this.path = path;
        this.type = type;
    }

    @Override
    public ControlTreeNode getSource() {
        return (ControlTreeNode) super.getSource();
    }

    /** Full path of the added, removed or changed node. */
    public ControlPath getPath() {
        return path;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "StructureChangeEvent[" + type + " " + path + "]";
    }
}
