// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import com.ixvitix.api.model.control.path.ControlPath;
import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * A control: named attributes, child controls and collections. Paths passed to {@code resolve*} are relative to
 * this control; strings are parsed as {@link ControlPath}s. Resolving a missing node throws
 * {@link ControlModelException}.
 */
public interface Control extends ControlTreeNode {

    Set<String> getAttributeNames();

    int getAttributeCount();

    /** The attribute, or null. */
    ControlAttribute<?> getAttribute(String name);

    <T extends Serializable> ControlAttribute<T> getAttribute(String name, Class<T> valueClass);

    boolean containsAttribute(String name);

    <T extends Serializable> ControlAttribute<T> addAttribute(String name, ControlAttributeConstraint<T> constraint);

    <T extends Serializable> ControlAttribute<T> addAttribute(String name, ControlAttributeConstraint<T> constraint, T[] values);

    void removeAttribute(String name);

    void removeAllAttributes();

    Set<String> getChildNames();

    int getChildCount();

    /** The child control, or null. */
    Control getChild(String name);

    /** The child at {@code index} in the order the children were added. */
    Control getChildAt(int index);

    boolean hasChildren();

    boolean containsChild(String name);

    Control addChild(String name);

    void removeChild(String name);

    void removeAllChildren();

    Set<String> getCollectionNames();

    /** The collection, or null. */
    ControlCollection getCollection(String name);

    boolean containsCollection(String name);

    ControlCollection addCollection(String name, int size);

    void removeCollection(String name);

    /** Removes attributes, children and collections. */
    void clear();

    /** True when the control holds no attributes and its children and collections hold none either. */
    boolean isEmpty();

    ControlTreeNode resolve(ControlPath path);

    ControlTreeNode resolve(String path);

    Control resolveControl(ControlPath path);

    Control resolveControl(String path);

    ControlCollection resolveCollection(ControlPath path);

    ControlCollection resolveCollection(String path);

    ControlAttribute<?> resolveAttribute(ControlPath path);

    ControlAttribute<?> resolveAttribute(String path);

    <T extends Serializable> ControlAttribute<T> resolveAttribute(ControlPath path, Class<T> valueClass);

    <T extends Serializable> ControlAttribute<T> resolveAttribute(String path, Class<T> valueClass);

    /** A detached deep copy (without event broker). */
    Control copy();

    /** Makes this control a deep copy of the content of {@code source} (name and place stay). */
    void copyFrom(Control source);

    /** Copies the node at {@code relativePath} of {@code source} to the same path here, creating what is missing. */
    void copyFrom(Control source, ControlPath relativePath);

    /**
     * Copies {@code source} into this control as the monitor allows (a null monitor mirrors the source);
     * nodes created by the copy are given to the decorators (may be null).
     */
    void copyFrom(Control source, ControlCopyMonitor monitor, List<? extends ControlTreeNodeDecorator> decorators);

    void resetAttributes(boolean recursive);

    /** Resets attributes to their defaults; see {@link ControlAttribute#reset(boolean, boolean)}. */
    void resetAttributes(boolean recursive, boolean includeReadOnly, boolean skipTriggers);
}
