// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import akka.actor.ActorRef;
import com.ixvitix.api.model.control.path.ControlPath;

/**
 * Subscribes an actor to the data of the node at a path of a cue's content.
 */
public final class CueContentDataSubscribeMessage {

    private final Integer cueId;
    private final ControlPath path;
    private final ActorRef subscriber;

    public CueContentDataSubscribeMessage(Integer cueId, ControlPath path, ActorRef subscriber) {
        this.cueId = cueId;
        this.path = path;
        this.subscriber = subscriber;
    }

    public Integer getCueId() {
        return cueId;
    }

    public ControlPath getPath() {
        return path;
    }

    public ActorRef getSubscriber() {
        return subscriber;
    }
}
