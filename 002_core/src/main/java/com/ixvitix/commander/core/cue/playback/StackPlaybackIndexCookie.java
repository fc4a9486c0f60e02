/*
 * Caches one immutable cookie per stack playback index, so repeated requests for the same index
 * return the same object. The factory method checks and fills a static map under the class lock.
 * Entries are never removed, so the map grows by one entry for each distinct index requested.
 */
package com.ixvitix.commander.core.cue.playback;

import java.util.HashMap;
import java.util.Map;

import org.openide.nodes.Node;

public final class StackPlaybackIndexCookie implements Node.Cookie {

    private final int stackPlaybackIndex;

    private static final Map<Integer, StackPlaybackIndexCookie> instances = new HashMap<>();

    private StackPlaybackIndexCookie(int stackPlaybackIndex) {
        this.stackPlaybackIndex = stackPlaybackIndex;
    }

    public static StackPlaybackIndexCookie createCookieForPlaybackIndex(int stackPlaybackIndex) {
        Integer key = Integer.valueOf(stackPlaybackIndex);
        // The lock covers both the lookup and the insert, so two threads asking for a new index
        // cannot create two instances.
        synchronized (StackPlaybackIndexCookie.class) {
            StackPlaybackIndexCookie instance = instances.get(key);
            if (instance == null) {
                instance = new StackPlaybackIndexCookie(stackPlaybackIndex);
                instances.put(key, instance);
            }
            return instance;
        }
    }
    
    public int getStackPlaybackIndex() {
        return stackPlaybackIndex;
    }
}
