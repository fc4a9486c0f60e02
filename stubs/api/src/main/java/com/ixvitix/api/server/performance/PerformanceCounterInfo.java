// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.performance;

/** A counter the server measures: its id and name. */
public final class PerformanceCounterInfo {

    private final Long id;
    private final String name;

    public PerformanceCounterInfo(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return id + " " + name;
    }
}
