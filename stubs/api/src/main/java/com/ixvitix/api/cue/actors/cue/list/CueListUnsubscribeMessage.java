// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

import akka.actor.ActorRef;

/**
 * Ends a {@link CueListSubscribeMessage} subscription.
 */
public final class CueListUnsubscribeMessage {

    private final ActorRef subscriber;

    public CueListUnsubscribeMessage(ActorRef subscriber) {
        this.subscriber = subscriber;
    }

    public ActorRef getSubscriber() {
        return subscriber;
    }
}
