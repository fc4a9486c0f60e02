// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.stack.content;

import akka.actor.ActorRef;
import com.ixvitix.api.cue.CueStackEntryKey;

/**
 * Subscribes an actor to the data of one stack entry.
 */
public final class CueStackContentDataSubscribeMessage {

    private final CueStackEntryKey key;
    private final ActorRef subscriber;

    public CueStackContentDataSubscribeMessage(CueStackEntryKey key, ActorRef subscriber) {
        this.key = key;
        this.subscriber = subscriber;
    }

    public CueStackEntryKey getKey() {
        return key;
    }

    public ActorRef getSubscriber() {
        return subscriber;
    }
}
