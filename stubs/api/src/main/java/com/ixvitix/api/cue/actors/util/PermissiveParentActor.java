// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.util;

import akka.actor.ActorInitializationException;
import akka.actor.OneForOneStrategy;
import akka.actor.Props;
import akka.actor.SupervisorStrategy;
import akka.actor.UntypedActor;

import scala.concurrent.duration.Duration;

/**
 * Creates a child for each {@link Props} it is sent and answers with the child's ActorRef. A child that fails
 * to start is stopped; one that fails on a message goes on with the next (it is not restarted).
 */
public class PermissiveParentActor extends UntypedActor {

    private static final SupervisorStrategy STRATEGY = new OneForOneStrategy(-1, Duration.Inf(),
            t -> t instanceof ActorInitializationException ? SupervisorStrategy.stop() : SupervisorStrategy.resume());

    @Override
    public SupervisorStrategy supervisorStrategy() {
        return STRATEGY;
    }

    @Override
    public void onReceive(Object message) {
        if (message instanceof Props) {
            getSender().tell(getContext().actorOf((Props) message), getSelf());
        } else {
            unhandled(message);
        }
    }
}
