// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;

/**
 * Base of the matchers built from a pattern of element matchers. In pattern strings {@code *} is any element and
 * {@code name[*]} any item of {@code name}; other elements must be equal.
 */
public abstract class ElementsControlPathMatcher implements AdvancedControlPathMatcher {

    protected final ControlPathElementMatcher[] pattern;

    protected ElementsControlPathMatcher(ControlPathElementMatcher... pattern) {
        this.pattern = pattern.clone();
    }

    protected ElementsControlPathMatcher(ControlPath pattern) {
        this(toMatchers(pattern));
    }

    protected ElementsControlPathMatcher(String pattern) {
        this(new ControlPathImpl(pattern));
    }

    static ControlPathElementMatcher[] toMatchers(ControlPath path) {
        ControlPathElementMatcher[] out = new ControlPathElementMatcher[path.getLength()];
        for (int i = 0; i < out.length; i++) {
            ControlPathElement e = path.getPathElement(i);
            if (e instanceof IndexedControlPathElement && ((IndexedControlPathElement) e).isAnyIndex()) {
                out[i] = new AnyItemControlPathElementMatcher(e.getNodeName());
            } else if (!(e instanceof IndexedControlPathElement) && "*".equals(e.getNodeName())) {
                out[i] = new AnyControlPathElementMatcher();
            } else {
                out[i] = new EqualsControlPathElementMatcher(e);
            }
        }
        return out;
    }

    /** Do the first {@code n} elements of the path match the pattern? */
    protected boolean matchesPrefix(ControlPath path, int n) {
        for (int i = 0; i < n; i++) {
            if (!pattern[i].matches(path.getPathElement(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Is the path a node above a match: a shorter path whose elements may lead to a match, or the collection
     * whose items the pattern's element at the same place matches?
     */
    protected boolean matchesPrefixAsParent(ControlPath path) {
        int n = path.getLength();
        if (n > pattern.length) {
            return false;
        }
        if (n == 0) {
            return pattern.length > 0;
        }
        for (int i = 0; i < n - 1; i++) {
            if (!pattern[i].matchesAsParent(path.getPathElement(i))) {
                return false;
            }
        }
        ControlPathElement last = path.getPathElement(n - 1);
        if (n < pattern.length) {
            return pattern[n - 1].matchesAsParent(last);
        }
        return !(last instanceof IndexedControlPathElement) && !pattern[n - 1].matches(last)
                && pattern[n - 1].matchesAsParent(last);
    }
}
