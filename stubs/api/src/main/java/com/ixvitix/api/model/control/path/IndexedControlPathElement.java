// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path;

/** A path element that addresses one item of a collection: {@code layers[3]}; {@code layers[*]} is any item. */
public interface IndexedControlPathElement extends ControlPathElement {

    /** Index of "any item", written as {@code [*]}. */
    int ANY_INDEX = -1;

    int getIndex();

    default boolean isAnyIndex() {
        return getIndex() == ANY_INDEX;
    }
}
