// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPath;

/** A matcher that also tells whether paths below a given path may match, so tree walks can skip branches. */
public interface AdvancedControlPathMatcher extends ControlPathMatcher {

    /** May a path below {@code path} match? */
    boolean matchesAsParent(ControlPath path);
}
