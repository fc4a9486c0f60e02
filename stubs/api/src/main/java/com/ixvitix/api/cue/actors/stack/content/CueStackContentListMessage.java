// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import com.ixvitix.api.cue.CueStackEntryKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The keys of a cue stack's entries, by address.
 */
public final class CueStackContentListMessage {

    private final Integer cueStackId;
    private final List<CueStackEntryKey> list;

    public CueStackContentListMessage(Integer cueStackId, Collection<CueStackEntryKey> list) {
        this.cueStackId = cueStackId;
        this.list = Collections.unmodifiableList(new ArrayList<>(list));
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public List<CueStackEntryKey> getList() {
        return list;
    }
}
