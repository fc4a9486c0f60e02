// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.helper;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeDecorator;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import java.io.Serializable;
import java.util.List;

/**
 * Walks, decorates and grows the tree below one control. Growing creates the controls, collections (grown to
 * the addressed index) and items a relative path needs; created nodes are given to the decorators.
 */
public class ControlHelper {

    private final Control root;
    private boolean alwaysDecorateCollectionItems;

    public ControlHelper(Control root) {
        this.root = root;
    }

    /** With true, items on a grown path are decorated even when they existed already. */
    public void setAlwaysDecorateCollectionItems(boolean alwaysDecorateCollectionItems) {
        this.alwaysDecorateCollectionItems = alwaysDecorateCollectionItems;
    }

    public void traverse(ControlTreeNodeProcessor processor) {
        ControlUtils.traverse(root, processor);
    }

    /** Gives every node (the root included) to the decorator. */
    public void decorate(ControlTreeNodeDecorator decorator) {
        ControlUtils.traverse(root, (node, path) -> {
            decorator.decorate(node);
            return true;
        });
    }

    private static void decorate(ControlTreeNode node, List<? extends ControlTreeNodeDecorator> decorators) {
        if (decorators != null) {
            for (ControlTreeNodeDecorator d : decorators) {
                d.decorate(node);
            }
        }
    }

    /** The control at {@code relativePath}, created with everything on the way when missing. */
    public Control growRelativeControl(ControlPath relativePath, List<? extends ControlTreeNodeDecorator> decorators) {
        Control c = root;
        for (ControlPathElement e : relativePath.getPathElements()) {
            c = growStep(c, e, decorators);
        }
        return c;
    }

    private Control growStep(Control c, ControlPathElement e, List<? extends ControlTreeNodeDecorator> decorators) {
        String name = e.getNodeName();
        if (e instanceof IndexedControlPathElement) {
            int index = ((IndexedControlPathElement) e).getIndex();
            if (index < 0) {
                throw new ControlModelException("Cannot grow the pattern element [" + e.getStringPath() + "]");
            }
            ControlCollection coll = c.getCollection(name);
            if (coll == null) {
                coll = c.addCollection(name, index + 1);
                decorate(coll, decorators);
            } else if (coll.getSize() <= index) {
                coll.setSize(index + 1);
            }
            boolean created = !coll.isItemInitialized(index);
            Control item = coll.getItem(index);
            if (created || alwaysDecorateCollectionItems) {
                decorate(item, decorators);
            }
            return item;
        }
        Control child = c.getChild(name);
        if (child == null) {
            child = c.addChild(name);
            decorate(child, decorators);
        }
        return child;
    }

    /**
     * The attribute at {@code relativePath}; when missing it is created with {@code constraint} (and the
     * controls on the way). An existing attribute must hold the constraint's value class.
     */
    public <T extends Serializable> ControlAttribute<T> growRelativeAttribute(ControlPath relativePath,
            ControlAttributeConstraint<T> constraint, List<? extends ControlTreeNodeDecorator> decorators) {
        Control parent = growRelativeControl(relativePath.getParentPath(), decorators);
        String name = relativePath.getLastPathElement().getNodeName();
        ControlAttribute<?> existing = parent.getAttribute(name);
        if (existing != null) {
            return existing.asOfClass(constraint.getValueClass());
        }
        ControlAttribute<T> a = parent.addAttribute(name, constraint);
        decorate(a, decorators);
        return a;
    }

    /** The collection at {@code relativePath}, created with {@code size} items or grown to at least that size. */
    public ControlCollection growRelativeCollection(ControlPath relativePath, int size,
            List<? extends ControlTreeNodeDecorator> decorators) {
        Control parent = growRelativeControl(relativePath.getParentPath(), decorators);
        String name = relativePath.getLastPathElement().getNodeName();
        ControlCollection coll = parent.getCollection(name);
        if (coll == null) {
            coll = parent.addCollection(name, size);
            decorate(coll, decorators);
        } else if (coll.getSize() < size) {
            coll.setSize(size);
        }
        return coll;
    }
}
