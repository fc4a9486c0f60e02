// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPath;

/** The paths that match the pattern or lie below a match. */
public class BeginsWithControlPathMatcher extends ElementsControlPathMatcher {

    public BeginsWithControlPathMatcher(String pattern) {
        super(pattern);
    }

    public BeginsWithControlPathMatcher(ControlPath pattern) {
        super(pattern);
    }

    public BeginsWithControlPathMatcher(ControlPathElementMatcher... pattern) {
        super(pattern);
    }

    @Override
    public boolean matches(ControlPath path) {
        return path.getLength() >= pattern.length && matchesPrefix(path, pattern.length);
    }

    @Override
    public boolean matchesAsParent(ControlPath path) {
        return matches(path) || matchesPrefixAsParent(path);
    }
}
