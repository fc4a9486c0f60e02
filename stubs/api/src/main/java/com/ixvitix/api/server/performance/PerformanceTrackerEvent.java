// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.performance;

import java.util.EventObject;
import java.util.Set;

/** A refresh added samples to the counters at these indices. */
public class PerformanceTrackerEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Set<Integer> changedCounters;

    public PerformanceTrackerEvent(PerformanceTracker source, Set<Integer> changedCounters) {
        super(source);
        this.changedCounters = Set.copyOf(changedCounters);
    }

    public Set<Integer> getChangedCounters() {
        return changedCounters;
    }
}
