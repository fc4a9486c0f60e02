// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path;

import java.util.HashMap;
import java.util.Map;

/** A two-way map between keys (e.g. the player's object ids) and control paths; thread-safe. */
public class SimpleControlPathIndex<K> {

    private final Map<K, ControlPath> paths = new HashMap<>();
    private final Map<ControlPath, K> keys = new HashMap<>();

    /** Binds key and path, replacing earlier bindings of either. */
    public synchronized void put(K key, ControlPath path) {
        remove(key);
        K old = keys.remove(path);
        if (old != null) {
            paths.remove(old);
        }
        paths.put(key, path);
        keys.put(path, key);
    }

    public synchronized ControlPath getPath(K key) {
        return paths.get(key);
    }

    public synchronized K getKey(ControlPath path) {
        return keys.get(path);
    }

    public synchronized void remove(K key) {
        ControlPath p = paths.remove(key);
        if (p != null) {
            keys.remove(p);
        }
    }

    public synchronized int size() {
        return paths.size();
    }

    public synchronized void clear() {
        paths.clear();
        keys.clear();
    }

    @Override
    public synchronized String toString() {
        return "SimpleControlPathIndex[" + paths.size() + " entries]";
    }
}
