// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.path.ControlPath;
import java.util.EventObject;

/** The values of an attribute changed. */
public class AttributeValueEvent extends EventObject {

    private final ControlPath path;

    public AttributeValueEvent(ControlAttribute<?> source, ControlPath path) {
        super(source);
        this.path = path;
    }

    @Override
    public ControlAttribute<?> getSource() {
        return (ControlAttribute<?>) super.getSource();
    }

    /** Full path of the attribute. */
    public ControlPath getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "AttributeValueEvent[" + path + "]";
    }
}
