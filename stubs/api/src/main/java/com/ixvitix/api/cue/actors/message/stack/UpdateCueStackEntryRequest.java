// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.stack;

import akka.actor.ActorRef;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stores new data of a stack entry; the listed actors hear of a failure.
 */
public final class UpdateCueStackEntryRequest {

    private final CueStackEntryKey key;
    private final ImmutableCueStackEntryData data;
    private final List<ActorRef> notifyList;

    public UpdateCueStackEntryRequest(CueStackEntryKey key, ImmutableCueStackEntryData data,
            Collection<ActorRef> notifyList) {
        this.key = key;
        this.data = data;
        this.notifyList = Collections.unmodifiableList(new ArrayList<>(notifyList));
    }

    public CueStackEntryKey getKey() {
        return key;
    }

    public ImmutableCueStackEntryData getData() {
        return data;
    }

    public List<ActorRef> getNotifyList() {
        return notifyList;
    }
}
