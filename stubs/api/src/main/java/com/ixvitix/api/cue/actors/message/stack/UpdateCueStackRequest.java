// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.stack;

import akka.actor.ActorRef;
import com.ixvitix.api.cue.immutable.ImmutableCueStackData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stores new data of a cue stack; the listed actors hear of a failure (with the stored data again).
 */
public final class UpdateCueStackRequest {

    private final Integer cueStackId;
    private final ImmutableCueStackData data;
    private final List<ActorRef> notifyList;

    public UpdateCueStackRequest(Integer cueStackId, ImmutableCueStackData data, Collection<ActorRef> notifyList) {
        this.cueStackId = cueStackId;
        this.data = data;
        this.notifyList = Collections.unmodifiableList(new ArrayList<>(notifyList));
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public ImmutableCueStackData getData() {
        return data;
    }

    public List<ActorRef> getNotifyList() {
        return notifyList;
    }
}
