// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import com.ixvitix.api.cue.CueStackEntryKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Appends copies of entries (with their schedules) to the end of their cue stack.
 */
public final class DuplicateCueStackEntriesMessage {

    private final Integer cueStackId;
    private final List<CueStackEntryKey> keys;

    public DuplicateCueStackEntriesMessage(Integer cueStackId, Collection<CueStackEntryKey> keys) {
        this.cueStackId = cueStackId;
        this.keys = Collections.unmodifiableList(new ArrayList<>(keys));
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public List<CueStackEntryKey> getKeys() {
        return keys;
    }
}
