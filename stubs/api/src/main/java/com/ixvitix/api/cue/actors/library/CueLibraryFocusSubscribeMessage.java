// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.library;

import akka.actor.ActorRef;

/**
 * Subscribes an actor to the library's focus and to {@link SelectCueMessage}s.
 */
public final class CueLibraryFocusSubscribeMessage {

    private final ActorRef subscriber;

    public CueLibraryFocusSubscribeMessage(ActorRef subscriber) {
        this.subscriber = subscriber;
    }

    public ActorRef getSubscriber() {
        return subscriber;
    }
}
