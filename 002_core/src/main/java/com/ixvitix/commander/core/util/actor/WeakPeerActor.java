/*
 * Base actor that holds its peer object only weakly and passes each message, together with that
 * peer, to the subclass.
 */
package com.ixvitix.commander.core.util.actor;

import akka.actor.UntypedActor;
import akka.event.Logging;
import akka.event.LoggingAdapter;

import java.lang.ref.WeakReference;

/**
 * Weakly referenced peer actor.
 */
public abstract class WeakPeerActor<T> extends UntypedActor {
    
    protected LoggingAdapter log = Logging.getLogger(getContext().system(), this);

    /**
     * Weak so the actor does not keep the peer alive; once the peer is collected, get returns
     * null.
     */
    private final WeakReference<T> ref;

    public WeakPeerActor(WeakReference<T> ref) {
        this.ref = ref;
    }

    protected T getReferent() {
        return ref.get();
    }

    @Override
    public final void onReceive(Object o) throws Exception {
        T referent = getReferent();
        if (referent != null) {
            onReceive(referent, o);
        } else {
            log.debug("Weak peer actor [{}] received notification [{}] after referent has been collected (this situation can be normal)", this, o);
        }
    }

    protected abstract void onReceive(T referent, Object message) throws Exception;
    
}
