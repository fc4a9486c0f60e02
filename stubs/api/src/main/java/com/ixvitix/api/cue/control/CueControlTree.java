// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.control;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.ControlPath;

import java.util.HashMap;
import java.util.Map;

/**
 * The content of a cue as a control tree: the attributes it sets, each with its own timing and transition type
 * (kept by the attribute's path relative to the root; absent means the cue's own apply).
 */
public class CueControlTree extends SimpleControlTree {

    private final Map<String, CueControlAttributeTiming> timings = new HashMap<>();
    private final Map<String, Integer> transitionTypeIds = new HashMap<>();

    public CueControlTree(String name) {
        super(name);
    }

    /** A copy of the timing of the attribute at {@code relativePath}; both times null when none is set. */
    public CueControlAttributeTiming getTiming(ControlPath relativePath) {
        CueControlAttributeTiming t = timings.get(relativePath.getPathString());
        return t == null ? new CueControlAttributeTiming(null, null) : t.copy();
    }

    public void setTiming(ControlPath relativePath, CueControlAttributeTiming timing) {
        if (timing == null || timing.getWaitTime() == null && timing.getFadeTime() == null) {
            timings.remove(relativePath.getPathString());
        } else {
            timings.put(relativePath.getPathString(), timing.copy());
        }
    }

    public Integer getTransitionTypeId(ControlPath relativePath) {
        return transitionTypeIds.get(relativePath.getPathString());
    }

    public void setTransitionTypeId(ControlPath relativePath, Integer transitionTypeId) {
        if (transitionTypeId == null) {
            transitionTypeIds.remove(relativePath.getPathString());
        } else {
            transitionTypeIds.put(relativePath.getPathString(), transitionTypeId);
        }
    }

    @Override
    public ControlTree copy() {
        CueControlTree c = new CueControlTree(getName());
        c.copyFrom(this);
        c.timings.putAll(timings);
        c.transitionTypeIds.putAll(transitionTypeIds);
        return c;
    }
}
