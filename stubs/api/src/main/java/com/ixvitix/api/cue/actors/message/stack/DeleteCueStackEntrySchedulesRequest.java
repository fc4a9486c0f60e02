// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.message.stack;

import akka.actor.ActorRef;
import com.ixvitix.api.cue.CueStackEntryKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Deletes the schedules of a stack entry (the entry of {@code cseId}, when given, else the one at {@code key}); the
 * listed actors hear of a failure.
 */
public final class DeleteCueStackEntrySchedulesRequest {

    private final CueStackEntryKey key;
    private final Integer cseId;
    private final List<ActorRef> notifyList;

    public DeleteCueStackEntrySchedulesRequest(CueStackEntryKey key, Integer cseId, Collection<ActorRef> notifyList) {
        this.key = key;
        this.cseId = cseId;
        this.notifyList = Collections.unmodifiableList(new ArrayList<>(notifyList));
    }

    public CueStackEntryKey getKey() {
        return key;
    }

    public Integer getCseId() {
        return cseId;
    }

    public List<ActorRef> getNotifyList() {
        return notifyList;
    }
}
