// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;

/** Any item of one collection (written {@code name[*]} in patterns). */
public class AnyItemControlPathElementMatcher implements ControlPathElementMatcher {

    private final String collectionName;

    public AnyItemControlPathElementMatcher(String collectionName) {
        this.collectionName = collectionName;
    }

    @Override
    public boolean matches(ControlPathElement element) {
        return element instanceof IndexedControlPathElement && collectionName.equals(element.getNodeName());
    }

    /** An item, or the collection itself (the parent of its items). */
    @Override
    public boolean matchesAsParent(ControlPathElement element) {
        return collectionName.equals(element.getNodeName());
    }
}
