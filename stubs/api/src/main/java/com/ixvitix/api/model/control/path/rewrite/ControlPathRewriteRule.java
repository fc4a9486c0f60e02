// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.rewrite;

import com.ixvitix.api.model.control.path.ControlPath;

/** Maps a path of one tree layout to a path of another (e.g. server names to model names). */
@FunctionalInterface
public interface ControlPathRewriteRule {

    /** The rewritten path, or null when the rule does not apply to {@code path}. */
    ControlPath rewrite(ControlPath path);
}
