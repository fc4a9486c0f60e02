// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.rewrite;

import com.ixvitix.api.model.control.path.ControlPath;

/**
 * Maps a path of one tree layout to a path of another (e.g. the player's names to the model's names). A rooted
 * rule receives paths whose first element is the source tree root's name; results are relative to the destination
 * root. The model rewriter asks for the paths of controls ({@code root.object.control}) and of attributes
 * ({@code root.object.control.attribute}).
 */
@FunctionalInterface
public interface ControlPathRewriteRule {

    /** The rewritten path, or null when the rule does not apply to {@code path}. */
    ControlPath rewrite(ControlPath path);
}
