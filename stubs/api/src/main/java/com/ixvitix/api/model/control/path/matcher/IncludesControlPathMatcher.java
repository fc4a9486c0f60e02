// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPath;

/** The matches of the pattern and the nodes above them (shorter paths, and the collections of matched items). */
public class IncludesControlPathMatcher extends ElementsControlPathMatcher {

    public IncludesControlPathMatcher(String pattern) {
        super(pattern);
    }

    public IncludesControlPathMatcher(ControlPath pattern) {
        super(pattern);
    }

    public IncludesControlPathMatcher(ControlPathElementMatcher... pattern) {
        super(pattern);
    }

    @Override
    public boolean matches(ControlPath path) {
        return path.getLength() <= pattern.length && matchesPrefix(path, path.getLength())
                || matchesPrefixAsParent(path);
    }

    @Override
    public boolean matchesAsParent(ControlPath path) {
        return path.getLength() < pattern.length && matchesPrefix(path, path.getLength())
                || matchesPrefixAsParent(path);
    }
}
