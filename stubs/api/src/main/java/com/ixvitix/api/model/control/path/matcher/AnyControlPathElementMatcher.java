// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPathElement;

/** Any element (written {@code *} in patterns). */
public class AnyControlPathElementMatcher implements ControlPathElementMatcher {

    @Override
    public boolean matches(ControlPathElement element) {
        return true;
    }

    @Override
    public boolean matchesAsParent(ControlPathElement element) {
        return true;
    }
}
