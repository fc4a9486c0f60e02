// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPathElement;

/** Accepts path elements at one position of a pattern. */
public interface ControlPathElementMatcher {

    /** Does the element match at this position of the pattern? */
    boolean matches(ControlPathElement element);

    /** May a path with this element here lead to a match further down (used to prune tree walks)? */
    boolean matchesAsParent(ControlPathElement element);
}
