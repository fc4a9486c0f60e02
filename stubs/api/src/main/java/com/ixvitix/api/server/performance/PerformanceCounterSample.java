// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.performance;

/** One value of a counter, with the server time (ns since the epoch) it was taken at. */
public final class PerformanceCounterSample {

    private final long timestamp;
    private final double value;

    public PerformanceCounterSample(long timestamp, double value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value + " @" + timestamp;
    }
}
