/*
 * Base actor factory that keeps only a weak reference to its peer object, so the factory does not
 * keep the peer alive.
 */
package com.ixvitix.commander.core.util.actor;

import akka.actor.UntypedActorFactory;

import java.lang.ref.WeakReference;

/**
 * Peer actor factory.
 */
public abstract class WeakPeerActorFactory<T> implements UntypedActorFactory {

    private static final long serialVersionUID = 1L;

    private final WeakReference<T> nodeReference;

    public WeakPeerActorFactory(T referent) {
        nodeReference = new WeakReference<T>(referent);
    }

    /**
     * Returns the same WeakReference instance on every call.
     */
    protected WeakReference<T> getPeerReference() {
        return nodeReference;
    }
}
