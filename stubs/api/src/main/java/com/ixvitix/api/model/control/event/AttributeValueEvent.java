// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.path.ControlPath;
import java.util.EventObject;

/** The values of an attribute changed, or those of a whole control (its content was copied in). */
public class AttributeValueEvent extends EventObject {

    private final ControlPath path;

    public AttributeValueEvent(ControlTreeNode source, ControlPath path) {
        super(source);
        this.path = path;
    }

    @Override
    public ControlTreeNode getSource() {
        return (ControlTreeNode) super.getSource();
    }

    /** Full path of the attribute or control. */
    public ControlPath getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "AttributeValueEvent[" + path + "]";
    }
}
