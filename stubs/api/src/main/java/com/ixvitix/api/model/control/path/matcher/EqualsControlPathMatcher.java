// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of the pattern's length whose every element matches. */
public class EqualsControlPathMatcher extends ElementsControlPathMatcher {

    public EqualsControlPathMatcher(String pattern) {
        super(pattern);
    }

    public EqualsControlPathMatcher(ControlPath pattern) {
        super(pattern);
    }

    public EqualsControlPathMatcher(ControlPathElementMatcher... pattern) {
        super(pattern);
    }

    @Override
    public boolean matches(ControlPath path) {
        return path.getLength() == pattern.length && matchesPrefix(path, pattern.length);
    }

    @Override
    public boolean matchesAsParent(ControlPath path) {
        return matchesPrefixAsParent(path);
    }
}
