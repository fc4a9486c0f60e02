// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

import akka.actor.ActorRef;

/**
 * Subscribes an actor to the data of one cue (a {@link CueDataMessage} now and on each change).
 */
public final class CueDataSubscribeMessage {

    private final Integer cueId;
    private final ActorRef subscriber;

    public CueDataSubscribeMessage(Integer cueId, ActorRef subscriber) {
        this.cueId = cueId;
        this.subscriber = subscriber;
    }

    public Integer getCueId() {
        return cueId;
    }

    public ActorRef getSubscriber() {
        return subscriber;
    }
}
