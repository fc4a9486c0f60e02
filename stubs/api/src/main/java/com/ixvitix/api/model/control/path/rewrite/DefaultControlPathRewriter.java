// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.rewrite;

import com.ixvitix.api.model.control.path.ControlPath;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Ordered rules, first match wins. */
public class DefaultControlPathRewriter implements ControlPathRewriteRule {

    private final List<ControlPathRewriteRule> rules = new CopyOnWriteArrayList<>();

    public void addRule(ControlPathRewriteRule rule) {
        rules.add(rule);
    }

    /** The path rewritten by the first rule that applies, or null when none does. */
    @Override
    public ControlPath rewrite(ControlPath path) {
        for (ControlPathRewriteRule rule : rules) {
            ControlPath out = rule.rewrite(path);
            if (out != null) {
                return out;
            }
        }
        return null;
    }
}
