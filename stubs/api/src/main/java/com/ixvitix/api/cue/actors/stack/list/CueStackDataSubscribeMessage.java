// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.list;

import akka.actor.ActorRef;

/**
 * Subscribes an actor to the data of one cue stack (a {@link CueStackDataMessage} now and on each change).
 */
public final class CueStackDataSubscribeMessage {

    private final Integer cueStackId;
    private final ActorRef subscriber;

    public CueStackDataSubscribeMessage(Integer cueStackId, ActorRef subscriber) {
        this.cueStackId = cueStackId;
        this.subscriber = subscriber;
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public ActorRef getSubscriber() {
        return subscriber;
    }
}
