// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;

/** Exactly one element (name and index). */
public class EqualsControlPathElementMatcher implements ControlPathElementMatcher {

    private final ControlPathElement element;

    public EqualsControlPathElementMatcher(ControlPathElement element) {
        this.element = element;
    }

    @Override
    public boolean matches(ControlPathElement other) {
        return element.equals(other);
    }

    /** The element, or for an item the collection holding it. */
    @Override
    public boolean matchesAsParent(ControlPathElement other) {
        return matches(other) || element instanceof IndexedControlPathElement
                && !(other instanceof IndexedControlPathElement) && element.getNodeName().equals(other.getNodeName());
    }
}
