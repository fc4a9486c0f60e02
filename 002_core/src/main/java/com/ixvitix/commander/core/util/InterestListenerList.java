package com.ixvitix.commander.core.util;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
    Thread safe interests based listener list.
    <p>
    Listeners can be added for any key K using {@code addListenerForKey} method. Once added a listener will be 
    notified of all events with the supplied key. Listeners can also be added as global, i.e. not linked to any 
    particular key, but do note that global listeners come after keyed listeners.
    <p>
    <B>TODO</B>: There is no mechanism in place to automatically remove any listener when the object it is registered 
    with gets GCd.
*/
public class InterestListenerList<K, L extends EventListener> {

    /**
     * Guards all three collections; every read and write takes this lock.
     */
    private final Object lock = new Object();
    private final Set<L> globalListeners = new LinkedHashSet<L>();
    /**
     * listeners and interests mirror each other: l is in listeners[k] exactly when k is in
     * interests[l]. Empty sets are removed from both maps.
     */
    private final Map<K, Set<L>> listeners = new HashMap<K, Set<L>>();
    private final Map<L, Set<K>> interests = new HashMap<L, Set<K>>();

    public void addGlobalListener(L l) {
        synchronized (lock) {
            globalListeners.add(l);
        }
    }

    public void removeGlobalListener(L l) {
        synchronized (lock) {
            globalListeners.remove(l);
        }
    }

    public void addListenerForKey(L l, K k) {
        synchronized (lock) {
            Set<L> s = listeners.get(k);
            if (s == null) {
                s = new LinkedHashSet<L>();
                listeners.put(k, s);
            }
            // A duplicate registration for the same key changes nothing, so interests only gains a
            // key when listeners did.
            boolean added = s.add(l);
            if (added) {
                // also add the interest
                Set<K> i = interests.get(l);
                if (i == null) {
                    i = new LinkedHashSet<K>();
                    interests.put(l, i);
                }
                i.add(k);
            }
        }
    }

    public void removeListenerForKey(L l, K k) {
        synchronized (lock) {
            Set<L> s = listeners.get(k);
            if (s == null)
                return;
            boolean removed = s.remove(l);
            if (removed) {
                // if set is empty we also remove the key entry
                if (s.isEmpty())
                    listeners.remove(k);
                // also remove the interest
                Set<K> i = interests.get(l);
                if (i != null) {
                    i.remove(k);
                    // if interests set is empty remove it completely too
                    if (i.isEmpty())
                        interests.remove(l);
                }
            }
        }
    }

    /** Remove all interests for this listener. */
    public void removeListener(L l) {
        synchronized (lock) {
            globalListeners.remove(l);
            // Keyed registrations are found through interests, so a listener that is only global
            // returns here after the global removal above.
            Set<K> i = interests.remove(l);
            if (i == null)
                return; // definitely not registered anywhere
            for (K k : i) {
                Set<L> s = listeners.get(k);
                if (s != null) {
                    boolean removed = s.remove(l);
                    if (removed)
                        if (s.isEmpty())
                            listeners.remove(k);
                }
            }
        }
    }

    /**
     * Returns a snapshot taken under the lock, so listeners may be notified without holding it.
     * Keyed listeners come first in registration order, then global ones not already included, so
     * none appears twice.
     */
    public List<L> getListeners(K k) {
        List<L> ll = new ArrayList<L>();
        synchronized (lock) {
            Set<L> s = listeners.get(k);
            if (s != null) {
                ll.addAll(s);
                for (L l : globalListeners)
                    if (!s.contains(l))
                        ll.add(l);
            }
            else {
                ll.addAll(globalListeners);
            }
        }
        return ll;
    }

}
