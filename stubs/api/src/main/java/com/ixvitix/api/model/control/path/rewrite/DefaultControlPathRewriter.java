// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.rewrite;

import com.ixvitix.api.model.control.path.ControlPath;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Ordered rules, first match wins. */
public class DefaultControlPathRewriter implements ControlPathRewriter {

    private final List<ControlPathRewriteRule> rules = new CopyOnWriteArrayList<>();

    @Override
    public void addRule(ControlPathRewriteRule rule) {
        rules.add(rule);
    }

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

    @Override
    public ControlPath rewriteOrKeep(ControlPath path) {
        ControlPath out = rewrite(path);
        return out == null ? path : out;
    }
}
