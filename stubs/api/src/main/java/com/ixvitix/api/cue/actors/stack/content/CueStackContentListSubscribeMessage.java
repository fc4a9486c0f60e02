// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import akka.actor.ActorRef;

/**
 * Subscribes an actor to the entry list of a cue stack.
 */
public final class CueStackContentListSubscribeMessage {

    private final Integer cueStackId;
    private final ActorRef subscriber;

    public CueStackContentListSubscribeMessage(Integer cueStackId, ActorRef subscriber) {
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
