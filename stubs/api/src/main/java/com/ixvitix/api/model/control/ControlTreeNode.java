// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import java.util.Map;

/** A node of a control tree: a {@link Control}, a {@link ControlCollection} or a {@link ControlAttribute}. */
public interface ControlTreeNode {

    String getName();

    String getDescription();

    void setDescription(String description);

    ControlTreeNodeType getNodeType();

    /** The full path from the tree root; its first element is the root's name. */
    ControlPath getPath();

    /** The owning control (for a collection item: the control holding the collection); null at the root. */
    Control getParent();

    boolean hasChildNodes();

    Object getProperty(String name);

    /** Sets a property; a null value removes it. */
    void setProperty(String name, Object value);

    Map<String, Object> getProperties();

    /** The event broker of the tree, or null when the tree has none. */
    ControlEventBroker getEventBroker();

    /**
     * Copies the node's own data from a node of the same type: description and properties, and for attributes
     * also constraint and values; children are not copied.
     */
    void copyNodeFrom(ControlTreeNode source);
}
