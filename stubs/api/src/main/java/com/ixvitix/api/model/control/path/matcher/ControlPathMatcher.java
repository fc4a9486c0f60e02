// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.matcher;

import com.ixvitix.api.model.control.path.ControlPath;

/** Accepts or rejects control paths. */
@FunctionalInterface
public interface ControlPathMatcher {

    boolean matches(ControlPath path);
}
