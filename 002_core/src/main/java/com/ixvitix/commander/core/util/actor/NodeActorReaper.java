/*
 * Kills an actor with a PoisonPill once the object it was registered with becomes
 * phantom-reachable. register pairs a referent with an actor in a PhantomReference on a shared
 * queue and keeps that reference in a synchronized set. A daemon thread started in the static
 * initialiser blocks on the queue. It removes each enqueued reference from the set and sends the
 * PoisonPill only if the reference was still there.
 */
package com.ixvitix.commander.core.util.actor;

import akka.actor.ActorRef;
import akka.actor.PoisonPill;

import com.ixvitix.api.util.ApiUtils;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeActorReaper {
    
    private static final Logger log = LoggerFactory.getLogger(NodeActorReaper.class);
    
    private NodeActorReaper() {
    }
    
    private static final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();
    
    /**
     * Holds every registered reference strongly, because a PhantomReference that is itself
     * collected is never enqueued. Equality is by actor, so the set also rejects a second
     * registration for an actor already present.
     */
    private static final Set<Reference<?>> references = Collections.synchronizedSet(new HashSet<Reference<?>>());
    
    static {
        Thread thread = new Thread("Node actor reaper") {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Blocks until the garbage collector enqueues a reference; only
                        // PeerActorReference instances are ever created on this queue, so the cast
                        // holds.
                        Reference<?> cadaver = queue.remove();
                        ActorRef actor = ((PeerActorReference<?>) cadaver).actor;
                        log.trace("Reaper got cadaver actor [{}]", actor);
                        cadaver.clear();
                        // The result of remove decides the kill: only a reference still in the set
                        // leads to a PoisonPill.
                        if (references.remove(cadaver)) {
                            log.trace("Reaper killing actor [{}]", actor);
                            actor.tell(PoisonPill.getInstance(), null);
                        } else {
                            log.trace("Cadaver actor [{}] no longer known", actor);
                        }
                    } catch (InterruptedException ex) {
                        // Interruption is logged and the loop goes on; the thread never leaves the
                        // loop.
                        log.trace("Interrupted", ex);
                    } catch (Throwable ex) {
                        // Any other failure is logged with its message, and the loop pauses 100 ms
                        // before waiting again.
                        log.error("Node actor reaper failure: {}", ex.getMessage());
                        // Pause briefly to avoid a tight failure loop
                        ApiUtils.uninterruptibleSleep(100L);
                    }
                }
            }
        };
        // Daemon, so the endless loop does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }
    
    /**
     * Carries the actor to kill next to the phantom referent, which get never returns.
     */
    private static class PeerActorReference<T> extends PhantomReference<T> {
        
        private final ActorRef actor;
        
        private PeerActorReference(ActorRef actor, T referent, ReferenceQueue<? super T> referenceQueue) {
            super(referent, referenceQueue);
            this.actor = actor;
        }
        
        /**
         * Hash uses only the actor, to match equals: 71 * 3 + h gives 213 + h, or 213 for a null
         * actor.
         */
        @Override
        public int hashCode() {
            int hash = 3;
            hash = 71 * hash + (this.actor != null ? this.actor.hashCode() : 0);
            return hash;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final PeerActorReference<?> other = (PeerActorReference<?>) obj;
            if (this.actor != other.actor && (this.actor == null || !this.actor.equals(other.actor))) {
                return false;
            }
            return true;
        }
    }
    
    /**
     * When the actor is already registered, even for another referent, the new reference is not
     * stored and a warning is logged; the actor stays tied to the first referent.
     */
    public static void register(final Object referent, final ActorRef peerActor) {
        log.trace("Registering reaper reference for actor [{}]", peerActor);
        PeerActorReference<Object> reference = new PeerActorReference<Object>(peerActor, referent, queue);
        boolean added = references.add(reference);
        if (added) {
            log.trace("Registered reaper reference for actor [{}]", peerActor);
        } else {
            log.warn("Failed to register reaper reference for actor [{}] - already present", peerActor);
        }
    }

}
