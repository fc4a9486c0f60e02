// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPath;

/** Matches when any of its matchers does. */
public class OrControlPathMatcher implements AdvancedControlPathMatcher {

    private final ControlPathMatcher[] matchers;

    public OrControlPathMatcher(ControlPathMatcher... matchers) {
        this.matchers = matchers.clone();
    }

    @Override
    public boolean matches(ControlPath path) {
        for (ControlPathMatcher m : matchers) {
            if (m.matches(path)) {
                return true;
            }
        }
        return false;
    }

    /** Matchers that cannot tell count as "may match below". */
    @Override
    public boolean matchesAsParent(ControlPath path) {
        for (ControlPathMatcher m : matchers) {
            if (!(m instanceof AdvancedControlPathMatcher) || ((AdvancedControlPathMatcher) m).matchesAsParent(path)) {
                return true;
            }
        }
        return false;
    }
}
