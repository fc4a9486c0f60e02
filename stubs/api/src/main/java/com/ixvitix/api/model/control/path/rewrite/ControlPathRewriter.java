// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.rewrite;

import com.ixvitix.api.model.control.path.ControlPath;

/** Rewrites paths with an ordered list of rules; the first rule that applies wins. */
public interface ControlPathRewriter extends ControlPathRewriteRule {

    void addRule(ControlPathRewriteRule rule);

    /** The path rewritten by the first rule that applies, or {@code path} itself when none does. */
    ControlPath rewriteOrKeep(ControlPath path);
}
