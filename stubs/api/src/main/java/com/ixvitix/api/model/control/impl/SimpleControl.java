// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlCopyMonitor;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeDecorator;
import com.ixvitix.api.model.control.ControlTreeNodeType;
import com.ixvitix.api.model.control.event.DefaultControlEventBroker;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.model.control.path.IndexedControlPathElementImpl;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A control holding attributes, child controls and collections in insertion order. A name is used by one node
 * only. Resolving walks a path: a missing node at the end gives null, a missing node on the way or a node of
 * the wrong kind gives {@link ControlModelException}.
 */
public class SimpleControl extends AbstractControlTreeNode implements Control {

    private final Map<String, SimpleControlAttribute<?>> attributes = new LinkedHashMap<>();
    private final Map<String, SimpleControl> children = new LinkedHashMap<>();
    private final Map<String, SimpleControlCollection> collections = new LinkedHashMap<>();
    /** Set when this control is an item of a collection. */
    SimpleControlCollection owner;
    int itemIndex = -1;

    public SimpleControl(String name) {
        super(name);
    }

    @Override
    AbstractControlTreeNode container() {
        return owner != null ? owner : super.container();
    }

    @Override
    boolean isAttached() {
        if (owner != null) {
            return owner.holds(itemIndex, this);
        }
        return parent instanceof SimpleControl && ((SimpleControl) parent).children.get(getName()) == this;
    }

    @Override
    ControlPathElement pathElement() {
        return owner != null ? new IndexedControlPathElementImpl(owner.getName(), itemIndex) : super.pathElement();
    }

    @Override
    public ControlTreeNodeType getNodeType() {
        return ControlTreeNodeType.CONTROL;
    }

    @Override
    public boolean hasChildNodes() {
        return !attributes.isEmpty() || !children.isEmpty() || !collections.isEmpty();
    }

    private void checkFree(String name) {
        if (attributes.containsKey(name) || children.containsKey(name) || collections.containsKey(name)) {
            throw new ControlModelException("[" + getPath() + "] already holds a node named [" + name + "]");
        }
    }

    // ----- attributes

    @Override
    public Set<String> getAttributeNames() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(attributes.keySet()));
    }

    @Override
    public int getAttributeCount() {
        return attributes.size();
    }

    @Override
    public ControlAttribute<?> getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public <T extends Serializable> ControlAttribute<T> getAttribute(String name, Class<T> valueClass) {
        ControlAttribute<?> a = attributes.get(name);
        return a == null ? null : a.asOfClass(valueClass);
    }

    @Override
    public boolean containsAttribute(String name) {
        return attributes.containsKey(name);
    }

    @Override
    public <T extends Serializable> ControlAttribute<T> addAttribute(String name, ControlAttributeConstraint<T> constraint) {
        return addAttribute(name, constraint, null);
    }

    @Override
    public <T extends Serializable> ControlAttribute<T> addAttribute(String name, ControlAttributeConstraint<T> constraint,
            T[] values) {
        return attach(new SimpleControlAttribute<>(name, constraint, values));
    }

    <T extends Serializable> SimpleControlAttribute<T> attach(SimpleControlAttribute<T> attribute) {
        checkFree(attribute.getName());
        attribute.parent = this;
        attributes.put(attribute.getName(), attribute);
        fireStructure(attribute, attribute.getPath(), StructureChangeEvent.Type.NODE_ADDED);
        return attribute;
    }

    @Override
    public void removeAttribute(String name) {
        SimpleControlAttribute<?> a = attributes.get(name);
        if (a != null) {
            ControlPath path = a.getPath();
            attributes.remove(name);
            fireStructure(a, path, StructureChangeEvent.Type.NODE_REMOVED);
            a.parent = null;
        }
    }

    @Override
    public void removeAllAttributes() {
        for (String name : getAttributeNames()) {
            removeAttribute(name);
        }
    }

    // ----- children

    @Override
    public Set<String> getChildNames() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(children.keySet()));
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public Control getChild(String name) {
        return children.get(name);
    }

    @Override
    public Control getChildAt(int index) {
        return new ArrayList<>(children.values()).get(index);
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public boolean containsChild(String name) {
        return children.containsKey(name);
    }

    @Override
    public Control addChild(String name) {
        checkFree(name);
        SimpleControl c = new SimpleControl(name);
        c.parent = this;
        children.put(name, c);
        fireStructure(c, c.getPath(), StructureChangeEvent.Type.NODE_ADDED);
        return c;
    }

    @Override
    public void removeChild(String name) {
        SimpleControl c = children.get(name);
        if (c != null) {
            ControlPath path = c.getPath();
            children.remove(name);
            fireStructure(c, path, StructureChangeEvent.Type.NODE_REMOVED);
            c.parent = null;
        }
    }

    @Override
    public void removeAllChildren() {
        for (String name : getChildNames()) {
            removeChild(name);
        }
        for (String name : getCollectionNames()) {
            removeCollection(name);
        }
    }

    // ----- collections

    @Override
    public Set<String> getCollectionNames() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(collections.keySet()));
    }

    @Override
    public ControlCollection getCollection(String name) {
        return collections.get(name);
    }

    @Override
    public boolean containsCollection(String name) {
        return collections.containsKey(name);
    }

    @Override
    public ControlCollection addCollection(String name, int size) {
        checkFree(name);
        SimpleControlCollection c = new SimpleControlCollection(name, this, size);
        collections.put(name, c);
        fireStructure(c, c.getPath(), StructureChangeEvent.Type.NODE_ADDED);
        return c;
    }

    boolean holdsCollection(SimpleControlCollection c) {
        return collections.get(c.getName()) == c;
    }

    @Override
    public void removeCollection(String name) {
        SimpleControlCollection c = collections.get(name);
        if (c != null) {
            ControlPath path = c.getPath();
            collections.remove(name);
            fireStructure(c, path, StructureChangeEvent.Type.NODE_REMOVED);
            c.parent = null;
        }
    }

    @Override
    public void clear() {
        removeAllAttributes();
        removeAllChildren();
    }

    @Override
    public boolean isEmpty() {
        if (!attributes.isEmpty()) {
            return false;
        }
        for (SimpleControl c : children.values()) {
            if (!c.isEmpty()) {
                return false;
            }
        }
        for (SimpleControlCollection c : collections.values()) {
            if (!c.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    // ----- resolving

    @Override
    public ControlTreeNode resolve(ControlPath path) {
        ControlTreeNode node = this;
        for (int i = 0; i < path.getLength(); i++) {
            if (node == null) {
                throw new ControlModelException("No node at [" + path.getSubpath(0, i) + "] on the way to [" + path
                        + "] below [" + getPath() + "]");
            }
            if (!(node instanceof Control)) {
                throw new ControlModelException("[" + path.getSubpath(0, i) + "] is a " + node.getNodeType()
                        + " on the way to [" + path + "]");
            }
            node = step((Control) node, path.getPathElement(i));
        }
        return node;
    }

    private static ControlTreeNode step(Control control, ControlPathElement e) {
        String name = e.getNodeName();
        if (e instanceof IndexedControlPathElement) {
            int index = ((IndexedControlPathElement) e).getIndex();
            if (index == IndexedControlPathElement.ANY_INDEX) {
                throw new ControlModelException("Cannot resolve the pattern element [" + e.getStringPath() + "]");
            }
            ControlCollection c = control.getCollection(name);
            if (c == null) {
                if (control.getChild(name) != null || control.getAttribute(name) != null) {
                    throw new ControlModelException("[" + name + "] is not a collection");
                }
                return null;
            }
            return index < c.getSize() && c.isItemInitialized(index) ? c.getItem(index) : null;
        }
        ControlTreeNode n = control.getAttribute(name);
        if (n == null) {
            n = control.getChild(name);
        }
        return n != null ? n : control.getCollection(name);
    }

    @Override
    public ControlTreeNode resolve(String path) {
        return resolve(ControlPathImpl.valueOf(path));
    }

    @Override
    public Control resolveControl(ControlPath path) {
        return as(resolve(path), Control.class, path);
    }

    @Override
    public Control resolveControl(String path) {
        return resolveControl(ControlPathImpl.valueOf(path));
    }

    @Override
    public ControlCollection resolveCollection(ControlPath path) {
        return as(resolve(path), ControlCollection.class, path);
    }

    @Override
    public ControlCollection resolveCollection(String path) {
        return resolveCollection(ControlPathImpl.valueOf(path));
    }

    @Override
    public ControlAttribute<?> resolveAttribute(ControlPath path) {
        return as(resolve(path), ControlAttribute.class, path);
    }

    @Override
    public ControlAttribute<?> resolveAttribute(String path) {
        return resolveAttribute(ControlPathImpl.valueOf(path));
    }

    @Override
    public <T extends Serializable> ControlAttribute<T> resolveAttribute(ControlPath path, Class<T> valueClass) {
        ControlAttribute<?> a = resolveAttribute(path);
        return a == null ? null : a.asOfClass(valueClass);
    }

    @Override
    public <T extends Serializable> ControlAttribute<T> resolveAttribute(String path, Class<T> valueClass) {
        return resolveAttribute(ControlPathImpl.valueOf(path), valueClass);
    }

    private <N> N as(ControlTreeNode node, Class<N> type, ControlPath path) {
        if (node == null || type.isInstance(node)) {
            return type.cast(node);
        }
        throw new ControlModelException("[" + path + "] below [" + getPath() + "] is a " + node.getNodeType()
                + ", not a " + type.getSimpleName());
    }

    // ----- copying and resetting

    @Override
    public Control copy() {
        SimpleControl c = new SimpleControl(getName());
        c.copyFrom(this);
        return c;
    }

    /** Makes this control a mirror of {@code source}; its listeners are told once that all its values changed. */
    @Override
    public void copyFrom(Control source) {
        ControlCopier.copyControl(this, source, null, null);
        DefaultControlEventBroker b = treeBroker();
        if (b != null) {
            b.fireAttributeValueChanged(this);
        }
    }

    @Override
    public void copyFrom(Control source, ControlPath relativePath) {
        ControlCopier.copyPath(this, source, relativePath);
    }

    @Override
    public void copyFrom(Control source, ControlCopyMonitor monitor, List<? extends ControlTreeNodeDecorator> decorators) {
        ControlCopier.copyControl(this, source, monitor, decorators);
    }

    @Override
    public void resetAttributes(boolean recursive) {
        resetAttributes(recursive, false, true);
    }

    @Override
    public void resetAttributes(boolean recursive, boolean includeReadOnly, boolean skipTriggers) {
        for (SimpleControlAttribute<?> a : new ArrayList<>(attributes.values())) {
            a.reset(includeReadOnly, skipTriggers);
        }
        if (recursive) {
            for (SimpleControl c : new ArrayList<>(children.values())) {
                c.resetAttributes(true, includeReadOnly, skipTriggers);
            }
            for (SimpleControlCollection c : new ArrayList<>(collections.values())) {
                c.resetItemAttributes(true, includeReadOnly, skipTriggers);
            }
        }
    }
}
