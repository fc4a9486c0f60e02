// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlCopyMonitor;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeDecorator;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import java.io.Serializable;
import java.util.List;

/**
 * Copies between controls. Without a monitor the target becomes a mirror of the source (own data, constraints,
 * values; extra nodes removed). With a monitor only what it allows is created or removed, and existing
 * attributes receive values only. Existing nodes are reused, so listeners see value changes, not rebuilds.
 */
final class ControlCopier {

    private ControlCopier() {
    }

    private static SimpleControl simple(Control c) {
        if (!(c instanceof SimpleControl)) {
            throw new ControlModelException("Cannot copy into " + c.getClass().getName());
        }
        return (SimpleControl) c;
    }

    private static void decorate(ControlTreeNode node, List<? extends ControlTreeNodeDecorator> decorators) {
        if (decorators != null) {
            for (ControlTreeNodeDecorator d : decorators) {
                d.decorate(node);
            }
        }
    }

    private static boolean mayCreate(ControlCopyMonitor monitor, ControlTreeNode source) {
        return monitor == null || monitor.mayCreate(source);
    }

    private static boolean mayRemove(ControlCopyMonitor monitor, ControlTreeNode target) {
        return monitor == null || monitor.mayRemove(target);
    }

    static void copyControl(Control target, Control source, ControlCopyMonitor monitor,
            List<? extends ControlTreeNodeDecorator> decorators) {
        SimpleControl tgt = simple(target);
        if (monitor == null) {
            tgt.copyOwnData(source);
        }
        for (String name : source.getAttributeNames()) {
            copyAttribute(tgt, source.getAttribute(name), monitor, decorators);
        }
        for (String name : source.getChildNames()) {
            Control sc = source.getChild(name);
            Control tc = tgt.getChild(name);
            if (tc == null && mayCreate(monitor, sc) && makeRoom(tgt, name, monitor)) {
                tc = tgt.addChild(name);
                copyControl(tc, sc, monitor, decorators);
                decorate(tc, decorators);
            } else if (tc != null) {
                copyControl(tc, sc, monitor, decorators);
            }
        }
        for (String name : source.getCollectionNames()) {
            ControlCollection sc = source.getCollection(name);
            ControlCollection tc = tgt.getCollection(name);
            if (tc == null && mayCreate(monitor, sc) && makeRoom(tgt, name, monitor)) {
                tc = tgt.addCollection(name, sc.getSize());
                copyCollection(tc, sc, monitor, decorators);
                decorate(tc, decorators);
            } else if (tc != null) {
                copyCollection(tc, sc, monitor, decorators);
            }
        }
        for (String name : tgt.getAttributeNames()) {
            if (!source.containsAttribute(name) && mayRemove(monitor, tgt.getAttribute(name))) {
                tgt.removeAttribute(name);
            }
        }
        for (String name : tgt.getChildNames()) {
            if (!source.containsChild(name) && mayRemove(monitor, tgt.getChild(name))) {
                tgt.removeChild(name);
            }
        }
        for (String name : tgt.getCollectionNames()) {
            if (!source.containsCollection(name) && mayRemove(monitor, tgt.getCollection(name))) {
                tgt.removeCollection(name);
            }
        }
    }

    /** Frees a name used by a node of another kind (mirror only). */
    private static boolean makeRoom(SimpleControl tgt, String name, ControlCopyMonitor monitor) {
        boolean used = tgt.containsAttribute(name) || tgt.containsChild(name) || tgt.containsCollection(name);
        if (used && monitor != null) {
            return false;
        }
        tgt.removeAttribute(name);
        tgt.removeChild(name);
        tgt.removeCollection(name);
        return true;
    }

    private static void copyAttribute(SimpleControl tgt, ControlAttribute<?> sa, ControlCopyMonitor monitor,
            List<? extends ControlTreeNodeDecorator> decorators) {
        ControlAttribute<?> ta = tgt.getAttribute(sa.getName());
        boolean sameClass = ta != null && ta.getValueClass() == sa.getValueClass();
        if (ta != null && monitor != null) {
            if (sameClass && monitor.mayCopyValues(sa, ta)) {
                ta.copyValuesFrom(sa);
            }
        } else if (sameClass) {
            ta.copyFrom(sa);
        } else if (mayCreate(monitor, sa) && makeRoom(tgt, sa.getName(), monitor)) {
            decorate(tgt.attach(detachedCopy(sa)), decorators);
        }
    }

    static <T extends Serializable> SimpleControlAttribute<T> detachedCopy(ControlAttribute<T> sa) {
        SimpleControlAttribute<T> a = new SimpleControlAttribute<>(sa.getName(), sa.getConstraint(), sa.getValues());
        a.copyOwnData(sa);
        return a;
    }

    static void copyCollection(ControlCollection target, ControlCollection source, ControlCopyMonitor monitor,
            List<? extends ControlTreeNodeDecorator> decorators) {
        if (!(target instanceof SimpleControlCollection)) {
            throw new ControlModelException("Cannot copy into " + target.getClass().getName());
        }
        SimpleControlCollection tgt = (SimpleControlCollection) target;
        if (monitor == null) {
            tgt.copyOwnData(source);
            tgt.setSize(source.getSize());
        }
        int n = Math.min(tgt.getSize(), source.getSize());
        for (int i = 0; i < n; i++) {
            if (source.isItemInitialized(i)) {
                Control si = source.getItem(i);
                if (tgt.isItemInitialized(i)) {
                    copyControl(tgt.getItem(i), si, monitor, decorators);
                } else if (mayCreate(monitor, si)) {
                    Control ti = tgt.getItem(i);
                    copyControl(ti, si, monitor, decorators);
                    decorate(ti, decorators);
                }
            } else if (tgt.isItemInitialized(i) && mayRemove(monitor, tgt.getItem(i))) {
                tgt.uninitializeItem(i);
            }
        }
    }

    /** Copies the node at {@code path} of {@code source} to the same place in {@code target}. */
    static void copyPath(Control target, Control source, ControlPath path) {
        ControlTreeNode src = source.resolve(path);
        if (src == null) {
            throw new ControlModelException("No node at [" + path + "] in [" + source.getPath() + "]");
        }
        if (path.isEmpty()) {
            copyControl(target, (Control) src, null, null);
            return;
        }
        Control tgt = target;
        Control srcParent = source;
        for (int i = 0; i < path.getLength() - 1; i++) {
            Control next = (Control) source.resolve(path.getSubpath(0, i + 1));
            tgt = step(tgt, srcParent, next, path.getPathElement(i));
            srcParent = next;
        }
        ControlPathElement last = path.getLastPathElement();
        if (src instanceof Control) {
            copyControl(step(tgt, srcParent, (Control) src, last), (Control) src, null, null);
        } else if (src instanceof ControlCollection) {
            ControlCollection tc = tgt.getCollection(last.getNodeName());
            if (tc == null) {
                makeRoom(simple(tgt), last.getNodeName(), null);
                tc = tgt.addCollection(last.getNodeName(), 0);
            }
            copyCollection(tc, (ControlCollection) src, null, null);
        } else {
            copyAttribute(simple(tgt), (ControlAttribute<?>) src, null, null);
        }
    }

    /** The target control for one path element, created (with the source node's own data) when missing. */
    private static Control step(Control tgt, Control srcParent, Control srcNode, ControlPathElement e) {
        String name = e.getNodeName();
        if (e instanceof IndexedControlPathElement) {
            int index = ((IndexedControlPathElement) e).getIndex();
            ControlCollection tc = tgt.getCollection(name);
            if (tc == null) {
                makeRoom(simple(tgt), name, null);
                tc = tgt.addCollection(name, srcParent.getCollection(name).getSize());
                ((SimpleControlCollection) tc).copyOwnData(srcParent.getCollection(name));
            }
            if (tc.getSize() <= index) {
                tc.setSize(index + 1);
            }
            boolean created = !tc.isItemInitialized(index);
            Control item = tc.getItem(index);
            if (created) {
                item.copyNodeFrom(srcNode);
            }
            return item;
        }
        Control child = tgt.getChild(name);
        if (child == null) {
            makeRoom(simple(tgt), name, null);
            child = tgt.addChild(name);
            child.copyNodeFrom(srcNode);
        }
        return child;
    }
}
