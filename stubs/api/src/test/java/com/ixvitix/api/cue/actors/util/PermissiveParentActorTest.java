package com.ixvitix.api.cue.actors.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;
import akka.actor.Terminated;
import akka.actor.UntypedActor;
import akka.pattern.Patterns;

import org.junit.jupiter.api.Test;

import scala.concurrent.Await;

class PermissiveParentActorTest {

    /** Counts messages; fails on "boom", and at start when told to. */
    public static class Child extends UntypedActor {
        private int count;

        public Child(boolean failAtStart) {
            if (failAtStart) {
                throw new IllegalStateException("referent gone");
            }
        }

        @Override
        public void onReceive(Object message) {
            count++;
            if ("boom".equals(message)) {
                throw new IllegalStateException("boom");
            }
            getSender().tell(count, getSelf());
        }
    }

    /** Watches an actor and answers "terminated" when asked after it stopped. */
    public static class Watcher extends UntypedActor {
        private boolean terminated;

        public Watcher(ActorRef watched) {
            getContext().watch(watched);
        }

        @Override
        public void onReceive(Object message) {
            if (message instanceof Terminated) {
                terminated = true;
            } else {
                getSender().tell(terminated, getSelf());
            }
        }
    }

    private static Object ask(ActorRef actor, Object message) throws Exception {
        return Await.result(Patterns.ask(actor, message, AkkaUtils.getDefaultFutureTimeout()),
                AkkaUtils.getDefaultFutureTimeout().duration());
    }

    @Test
    void childrenGoOnAfterAFailedMessageAndStopWhenTheyCannotStart() throws Exception {
        ActorSystem system = ActorSystem.create("parent");
        try {
            ActorRef parent = system.actorOf(Props.create(PermissiveParentActor.class));
            ActorRef child = (ActorRef) ask(parent, Props.create(Child.class, false));
            assertEquals(1, ask(child, "a"));
            child.tell("boom", ActorRef.noSender());
            // resumed, not restarted: the count goes on
            assertEquals(3, ask(child, "b"));

            ActorRef broken = (ActorRef) ask(parent, Props.create(Child.class, true));
            ActorRef watcher = system.actorOf(Props.create(Watcher.class, broken));
            boolean stopped = false;
            for (int i = 0; i < 50 && !stopped; i++) {
                stopped = (Boolean) ask(watcher, "stopped?");
                Thread.sleep(20);
            }
            assertTrue(stopped);
        } finally {
            system.shutdown();
        }
    }
}
