// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import com.ixvitix.api.cue.CueStackAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Inserts entries playing the cues before the entry at {@code address}, without moving other entries.
 */
public final class InsertIntoCueStackMessage {

    private final Integer cueStackId;
    private final List<Integer> cueIds;
    private final CueStackAddress address;

    public InsertIntoCueStackMessage(Integer cueStackId, Collection<Integer> cueIds, CueStackAddress address) {
        this.cueStackId = cueStackId;
        this.cueIds = Collections.unmodifiableList(new ArrayList<>(cueIds));
        this.address = address;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public List<Integer> getCueIds() {
        return cueIds;
    }

    public CueStackAddress getAddress() {
        return address;
    }
}
