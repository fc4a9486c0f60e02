// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPath;

/** A path and everything below it. */
public class EqualsOrChildOfControlPathMatcher extends BeginsWithControlPathMatcher {

    public EqualsOrChildOfControlPathMatcher(ControlPath path) {
        super(path);
    }

    public EqualsOrChildOfControlPathMatcher(String path) {
        super(path);
    }
}
