// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.event.DefaultControlEventBroker;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Name, description, properties, place in the tree and event access shared by the simple nodes (serializable:
 * the Commander's clipboard copies of controls go through the serialized-object flavor). */
public abstract class AbstractControlTreeNode implements ControlTreeNode, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private String description;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    /** The owning control; for a collection item the control that holds the collection. */
    Control parent;

    protected AbstractControlTreeNode(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("A node needs a name");
        }
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Object getProperty(String key) {
        return properties.get(key);
    }

    @Override
    public void setProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    @Override
    public Map<String, Object> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    @Override
    public Control getParent() {
        return parent;
    }

    /** The node directly above in the tree (for an item: its collection), or null. */
    AbstractControlTreeNode container() {
        return parent instanceof AbstractControlTreeNode ? (AbstractControlTreeNode) parent : null;
    }

    /** True when the container really holds this node. */
    abstract boolean isAttached();

    ControlPathElement pathElement() {
        return new ControlPathElementImpl(name);
    }

    @Override
    public ControlPath getPath() {
        return parent != null ? parent.getPath().append(pathElement()) : new ControlPathImpl(pathElement());
    }

    /** The broker of the tree this node belongs to, or null. */
    DefaultControlEventBroker treeBroker() {
        AbstractControlTreeNode n = this;
        while (!(n instanceof SimpleControlTree)) {
            if (!n.isAttached()) {
                return null;
            }
            n = n.container();
            if (n == null) {
                return null;
            }
        }
        return ((SimpleControlTree) n).getDefaultBroker();
    }

    @Override
    public ControlEventBroker getEventBroker() {
        DefaultControlEventBroker b = treeBroker();
        if (b == null || this instanceof SimpleControlTree) {
            return b;
        }
        return b.scopedTo(getPath());
    }

    void fireStructure(ControlTreeNode node, ControlPath path, StructureChangeEvent.Type type) {
        DefaultControlEventBroker b = treeBroker();
        if (b != null) {
            b.fireStructureChanged(node, path, type);
        }
    }

    /** Description and properties of {@code source}; the node types must be the same. */
    void copyOwnData(ControlTreeNode source) {
        if (source.getNodeType() != getNodeType()) {
            throw new ControlModelException("Cannot copy a " + source.getNodeType() + " into a " + getNodeType()
                    + " at [" + getPath() + "]");
        }
        description = source.getDescription();
        properties.clear();
        properties.putAll(source.getProperties());
    }

    @Override
    public void copyNodeFrom(ControlTreeNode source) {
        copyOwnData(source);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getPath() + "]";
    }
}
