/*
 * Immutable cookie carrying a cue id and a control path, so lookups can find a tree node's cue
 * through CueIdCookie and its path through CueControlTreeNodePathCookie.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.cue.CueIdCookie;

import org.openide.nodes.Node;

public class CueControlTreeNodeCookie implements Node.Cookie, CueIdCookie, CueControlTreeNodePathCookie {

    private final Integer cueId;
    private final ControlPath path;

    private CueControlTreeNodeCookie(Integer cueId, ControlPath path) {
        this.cueId = cueId;
        this.path = path;
    }

    /**
     * The only way to obtain an instance; values are stored as given, nulls included.
     */
    public static CueControlTreeNodeCookie createCookieFor(Integer cueId, ControlPath path) {
        return new CueControlTreeNodeCookie(cueId, path);
    }

    @Override
    public Integer getCueId() {
        return cueId;
    }

    @Override
    public ControlPath getPath() {
        return path;
    }

}
