// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import com.ixvitix.api.model.control.impl.SimpleControlCollection;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.model.control.path.matcher.AdvancedControlPathMatcher;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Walking, soft resolving, copying and pruning of control trees. */
public final class ControlUtils {

    private ControlUtils() {
    }

    /** Depth-first walk from {@code root} (included): attributes, child controls, then collections and their items. */
    public static void traverse(ControlTreeNode root, ControlTreeNodeProcessor processor) {
        traverse(root, processor, true);
    }

    /** As {@link #traverse(ControlTreeNode, ControlTreeNodeProcessor)}; without {@code includeRoot} the walk starts at the root's children. */
    public static void traverse(ControlTreeNode root, ControlTreeNodeProcessor processor, boolean includeRoot) {
        List<ControlTreeNode> path = new ArrayList<>();
        path.add(root);
        if (!includeRoot || processor.process(root, new ArrayList<>(path))) {
            walkChildren(root, path, processor, null);
        }
    }

    /**
     * Walks the nodes whose full paths the matcher accepts: they go to the processor (which decides whether to
     * descend); other nodes are descended into only when {@code matchesAsParent} allows.
     */
    public static void advancedMatchedTraverse(ControlTreeNode root, AdvancedControlPathMatcher matcher,
            ControlTreeNodeProcessor processor) {
        List<ControlTreeNode> path = new ArrayList<>();
        path.add(root);
        visitMatched(root, path, processor, matcher);
    }

    private static void visitMatched(ControlTreeNode node, List<ControlTreeNode> path, ControlTreeNodeProcessor processor,
            AdvancedControlPathMatcher matcher) {
        ControlPath p = node.getPath();
        boolean descend = matcher.matches(p) ? processor.process(node, new ArrayList<>(path))
                : matcher.matchesAsParent(p);
        if (descend) {
            walkChildren(node, path, processor, matcher);
        }
    }

    private static void visit(ControlTreeNode node, List<ControlTreeNode> path, ControlTreeNodeProcessor processor,
            AdvancedControlPathMatcher matcher) {
        path.add(node);
        try {
            if (matcher != null) {
                visitMatched(node, path, processor, matcher);
            } else if (processor.process(node, new ArrayList<>(path))) {
                walkChildren(node, path, processor, null);
            }
        } finally {
            path.remove(path.size() - 1);
        }
    }

    private static void walkChildren(ControlTreeNode node, List<ControlTreeNode> path, ControlTreeNodeProcessor processor,
            AdvancedControlPathMatcher matcher) {
        if (node instanceof Control) {
            Control c = (Control) node;
            for (String name : c.getAttributeNames()) {
                ControlAttribute<?> a = c.getAttribute(name);
                if (a != null) {
                    visit(a, path, processor, matcher);
                }
            }
            for (String name : c.getChildNames()) {
                Control child = c.getChild(name);
                if (child != null) {
                    visit(child, path, processor, matcher);
                }
            }
            for (String name : c.getCollectionNames()) {
                ControlCollection coll = c.getCollection(name);
                if (coll != null) {
                    visit(coll, path, processor, matcher);
                }
            }
        } else if (node instanceof ControlCollection) {
            ControlCollection coll = (ControlCollection) node;
            for (int i = 0; i < coll.getSize(); i++) {
                if (coll.isItemInitialized(i)) {
                    visit(coll.getItem(i), path, processor, matcher);
                }
            }
        }
    }

    /** The node at {@code path} below {@code root}, or null when anything on the way is missing or of another kind. */
    public static ControlTreeNode softResolve(Control root, ControlPath path) {
        try {
            return root.resolve(path);
        } catch (ControlModelException e) {
            return null;
        }
    }

    /** The attribute at {@code path}, or null when it is missing, not an attribute or of another value class. */
    public static <T extends Serializable> ControlAttribute<T> softResolveAttribute(Control root, ControlPath path,
            Class<T> valueClass) {
        ControlTreeNode node = softResolve(root, path);
        if (node instanceof ControlAttribute && ((ControlAttribute<?>) node).getValueClass() == valueClass) {
            return ((ControlAttribute<?>) node).asOfClass(valueClass);
        }
        return null;
    }

    public static boolean hasPath(Control root, ControlPath path) {
        return softResolve(root, path) != null;
    }

    /**
     * Copies the values of the attributes both controls have (same name and class), also in same-named children
     * and initialized collection items; read-only and trigger attributes of the destination are left alone.
     */
    public static void copyAttributeValues(Control source, Control destination) {
        for (String name : source.getAttributeNames()) {
            ControlAttribute<?> s = source.getAttribute(name);
            ControlAttribute<?> d = destination.getAttribute(name);
            if (d != null && d.getValueClass() == s.getValueClass() && !d.getConstraint().isReadOnly()
                    && !d.getConstraint().getFlags().contains(ControlAttributeFlag.TRIGGER)) {
                d.copyValuesFrom(s);
            }
        }
        for (String name : source.getChildNames()) {
            Control d = destination.getChild(name);
            if (d != null) {
                copyAttributeValues(source.getChild(name), d);
            }
        }
        for (String name : source.getCollectionNames()) {
            ControlCollection s = source.getCollection(name);
            ControlCollection d = destination.getCollection(name);
            if (d != null) {
                for (int i = 0; i < Math.min(s.getSize(), d.getSize()); i++) {
                    if (s.isItemInitialized(i) && d.isItemInitialized(i)) {
                        copyAttributeValues(s.getItem(i), d.getItem(i));
                    }
                }
            }
        }
    }

    /** True for a control or collection that holds no attribute anywhere below it. */
    private static boolean isEmptyBranch(ControlTreeNode node) {
        if (node instanceof Control) {
            return ((Control) node).isEmpty();
        }
        if (node instanceof ControlCollection) {
            ControlCollection c = (ControlCollection) node;
            for (int i = 0; i < c.getSize(); i++) {
                if (c.isItemInitialized(i) && !c.getItem(i).isEmpty()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static void purgeEmptyBranch(ControlTreeNode node, boolean upwards) {
        purgeEmptyBranch(node, upwards, null);
    }

    /**
     * Removes {@code node} when it holds no attribute (an item becomes uninitialized); with {@code upwards} its
     * containers are purged the same way. The root and {@code stopAt} are never removed.
     */
    public static void purgeEmptyBranch(ControlTreeNode node, boolean upwards, ControlTreeNode stopAt) {
        while (node != null && node != stopAt && isEmptyBranch(node)) {
            ControlTreeNode container = removeFromParent(node);
            if (!upwards) {
                return;
            }
            node = container;
        }
    }

    /** Removes the node from its container and returns the container; null (nothing removed) for a root. */
    public static ControlTreeNode removeFromParent(ControlTreeNode node) {
        Control parent = node.getParent();
        if (parent == null) {
            return null;
        }
        ControlPathElement e = node.getPath().getLastPathElement();
        if (node instanceof Control && e instanceof IndexedControlPathElement) {
            ControlCollection c = parent.getCollection(e.getNodeName());
            if (!(c instanceof SimpleControlCollection)) {
                throw new ControlModelException("Cannot remove the item [" + node.getPath() + "]");
            }
            ((SimpleControlCollection) c).uninitializeItem(((IndexedControlPathElement) e).getIndex());
            return c;
        }
        switch (node.getNodeType()) {
            case ATTRIBUTE:
                parent.removeAttribute(node.getName());
                break;
            case COLLECTION:
                parent.removeCollection(node.getName());
                break;
            default:
                parent.removeChild(node.getName());
                break;
        }
        return parent;
    }

    /** The index of a collection item, or -1 for a control that is not an item. */
    public static int getItemIndex(Control control) {
        ControlPathElement e = control.getPath().getLastPathElement();
        return e instanceof IndexedControlPathElement ? ((IndexedControlPathElement) e).getIndex() : -1;
    }

    public static List<Integer> getItemIndices(Collection<? extends Control> controls) {
        List<Integer> out = new ArrayList<>(controls.size());
        for (Control c : controls) {
            out.add(getItemIndex(c));
        }
        return out;
    }
}
