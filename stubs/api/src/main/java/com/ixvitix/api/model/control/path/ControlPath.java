// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path;

/**
 * An immutable address of a node in a control tree, written as {@code layers[3].composition.x}.
 * Equal paths have equal path strings.
 */
public interface ControlPath extends Comparable<ControlPath> {

    ControlPath EMPTY = new ControlPathImpl(new ControlPathElement[0]);

    int getLength();

    boolean isEmpty();

    ControlPathElement getPathElement(int index);

    ControlPathElement[] getPathElements();

    /** First element, or null when the path is empty. */
    ControlPathElement getFirstPathElement();

    /** Last element, or null when the path is empty. */
    ControlPathElement getLastPathElement();

    String getPathString();

    /** The elements from {@code from} to the end. */
    ControlPath getSubpath(int from);

    /** The elements from {@code from} (inclusive) to {@code to} (exclusive). */
    ControlPath getSubpath(int from, int to);

    /** The path without its last element (EMPTY for paths of length 0 or 1). */
    ControlPath getParentPath();

    ControlPath append(ControlPath path);

    ControlPath append(ControlPathElement... elements);

    /** This path with its last element indexed: {@code layers} → {@code layers[index]}. */
    ControlPath indexedPath(int index);

    /** True when the first elements of this path equal all elements of {@code prefix}. */
    boolean beginsWith(ControlPath prefix);
}
