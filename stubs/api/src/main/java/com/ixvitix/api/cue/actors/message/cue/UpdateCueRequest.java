// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.cue;

import akka.actor.ActorRef;
import com.ixvitix.api.cue.immutable.ImmutableCueData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stores new data of a cue; the listed actors hear of a failure (with the stored data again).
 */
public final class UpdateCueRequest {

    private final Integer cueId;
    private final ImmutableCueData data;
    private final List<ActorRef> notifyList;

    public UpdateCueRequest(Integer cueId, ImmutableCueData data, Collection<ActorRef> notifyList) {
        this.cueId = cueId;
        this.data = data;
        this.notifyList = Collections.unmodifiableList(new ArrayList<>(notifyList));
    }

    public Integer getCueId() {
        return cueId;
    }

    public ImmutableCueData getData() {
        return data;
    }

    public List<ActorRef> getNotifyList() {
        return notifyList;
    }
}
