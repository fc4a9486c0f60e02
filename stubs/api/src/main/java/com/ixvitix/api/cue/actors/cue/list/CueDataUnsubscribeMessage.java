// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

import akka.actor.ActorRef;

/**
 * Ends a {@link CueDataSubscribeMessage} subscription.
 */
public final class CueDataUnsubscribeMessage {

    private final Integer cueId;
    private final ActorRef subscriber;

    public CueDataUnsubscribeMessage(Integer cueId, ActorRef subscriber) {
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
