/*
 * Hands out one cookie per generator playback index, cached in a static map so repeated requests
 * for the same index return the same instance. Lookup and insert happen under the class lock, so
 * concurrent callers cannot create two cookies for one index.
 */
package com.ixvitix.commander.core.sync.tcg;

import java.util.HashMap;
import java.util.Map;

import org.openide.nodes.Node;

public final class TcgPlaybackIndexCookie implements Node.Cookie {

    private final int generatorPlaybackIndex;
    /**
     * Entries are never removed, so each index requested stays cached for the life of the class.
     */
    private static final Map<Integer, TcgPlaybackIndexCookie> instances = new HashMap<>();

    private TcgPlaybackIndexCookie(int generatorPlaybackIndex) {
        this.generatorPlaybackIndex = generatorPlaybackIndex;
    }

    public static TcgPlaybackIndexCookie createCookieForPlaybackIndex(int generatorPlaybackIndex) {
        final Integer key = generatorPlaybackIndex;
        final TcgPlaybackIndexCookie cookie;
        // Get and put share one lock; calling twice with index 3 returns the same object.
        synchronized (TcgPlaybackIndexCookie.class) {
            TcgPlaybackIndexCookie existing = instances.get(key);
            if (existing == null) {
                existing = new TcgPlaybackIndexCookie(generatorPlaybackIndex);
                instances.put(key, existing);
            }
            cookie = existing;
        }
        return cookie;
    }

    public int getGeneratorPlaybackIndex() {
        return generatorPlaybackIndex;
    }
}
