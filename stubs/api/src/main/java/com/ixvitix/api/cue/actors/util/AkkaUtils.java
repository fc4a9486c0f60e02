// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.util;

import akka.util.Timeout;

import java.util.concurrent.TimeUnit;

/**
 * The time callers wait for an answer of an actor.
 */
public final class AkkaUtils {

    private static volatile Timeout defaultFutureTimeout = new Timeout(10, TimeUnit.SECONDS);

    private AkkaUtils() {
    }

    public static Timeout getDefaultFutureTimeout() {
        return defaultFutureTimeout;
    }

    public static void setDefaultFutureTimeout(Timeout timeout) {
        defaultFutureTimeout = timeout;
    }
}
