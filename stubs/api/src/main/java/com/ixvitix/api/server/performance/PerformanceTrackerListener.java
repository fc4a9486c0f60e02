// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.performance;

import java.util.EventListener;

/** Hears new samples, on the thread that refreshed the tracker. */
@FunctionalInterface
public interface PerformanceTrackerListener extends EventListener {

    void samplesAdded(PerformanceTrackerEvent ev);
}
