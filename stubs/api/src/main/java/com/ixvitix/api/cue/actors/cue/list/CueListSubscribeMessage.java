// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.list;

import akka.actor.ActorRef;

/**
 * Subscribes an actor to the id list of all cues (a {@link CueIdListMessage} now and on each change).
 */
public final class CueListSubscribeMessage {

    private final ActorRef subscriber;

    public CueListSubscribeMessage(ActorRef subscriber) {
        this.subscriber = subscriber;
    }

    public ActorRef getSubscriber() {
        return subscriber;
    }
}
