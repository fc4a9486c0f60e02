// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import com.ixvitix.api.timecode.Timecode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Appends entries playing the cues to the end of a cue stack; with a timecode they are triggered at that time.
 */
public final class AppendToCueStackMessage {

    private final Integer cueStackId;
    private final List<Integer> cueIds;
    private final Timecode timecode;

    public AppendToCueStackMessage(Integer cueStackId, Collection<Integer> cueIds) {
        this(cueStackId, cueIds, null);
    }

    public AppendToCueStackMessage(Integer cueStackId, Collection<Integer> cueIds, Timecode timecode) {
        this.cueStackId = cueStackId;
        this.cueIds = Collections.unmodifiableList(new ArrayList<>(cueIds));
        this.timecode = timecode;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public List<Integer> getCueIds() {
        return cueIds;
    }

    public Timecode getTimecode() {
        return timecode;
    }
}
