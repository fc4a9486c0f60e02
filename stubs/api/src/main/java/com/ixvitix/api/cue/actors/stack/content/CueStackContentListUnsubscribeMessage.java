// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import akka.actor.ActorRef;

/**
 * Ends a {@link CueStackContentListSubscribeMessage} subscription.
 */
public final class CueStackContentListUnsubscribeMessage {

    private final Integer cueStackId;
    private final ActorRef subscriber;

    public CueStackContentListUnsubscribeMessage(Integer cueStackId, ActorRef subscriber) {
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
