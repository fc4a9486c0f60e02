// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import com.ixvitix.api.cue.CueStackAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Deletes entries of a cue stack.
 */
public final class DeleteCueStackEntriesMessage {

    private final Integer cueStackId;
    private final List<CueStackAddress> addresses;

    public DeleteCueStackEntriesMessage(Integer cueStackId, Collection<CueStackAddress> addresses) {
        this.cueStackId = cueStackId;
        this.addresses = Collections.unmodifiableList(new ArrayList<>(addresses));
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public List<CueStackAddress> getAddresses() {
        return addresses;
    }
}
