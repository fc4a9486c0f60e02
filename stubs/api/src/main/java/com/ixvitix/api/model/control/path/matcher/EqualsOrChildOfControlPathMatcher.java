// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;

/** A node's path and everything below it; below a collection lie its items. */
public class EqualsOrChildOfControlPathMatcher implements AdvancedControlPathMatcher {

    private final ControlPath path;

    public EqualsOrChildOfControlPathMatcher(ControlPath path) {
        this.path = path;
    }

    public EqualsOrChildOfControlPathMatcher(String path) {
        this(new ControlPathImpl(path));
    }

    /** Is {@code candidate} the node at {@code node} or below it? */
    public static boolean isEqualOrChild(ControlPath candidate, ControlPath node) {
        int n = node.getLength();
        if (candidate.getLength() < n || n > 0 && !candidate.getSubpath(0, n - 1).equals(node.getSubpath(0, n - 1))) {
            return false;
        }
        if (n == 0) {
            return true;
        }
        ControlPathElement a = candidate.getPathElement(n - 1);
        ControlPathElement b = node.getPathElement(n - 1);
        return a.equals(b) || !(b instanceof IndexedControlPathElement) && a instanceof IndexedControlPathElement
                && a.getNodeName().equals(b.getNodeName());
    }

    @Override
    public boolean matches(ControlPath candidate) {
        return isEqualOrChild(candidate, path);
    }

    @Override
    public boolean matchesAsParent(ControlPath candidate) {
        return matches(candidate) || isEqualOrChild(path, candidate);
    }
}
