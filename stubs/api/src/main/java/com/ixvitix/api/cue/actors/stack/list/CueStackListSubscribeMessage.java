// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.list;

import akka.actor.ActorRef;

/**
 * Subscribes an actor to the id list of all cue stacks (a {@link CueStackIdListMessage} now and on each change).
 */
public final class CueStackListSubscribeMessage {

    private final ActorRef subscriber;

    public CueStackListSubscribeMessage(ActorRef subscriber) {
        this.subscriber = subscriber;
    }

    public ActorRef getSubscriber() {
        return subscriber;
    }
}
