/*
 * Holds a connection project and its performance tracker in final fields set once by the
 * constructor; PerformanceGraphPanel.setModel reads only the tracker.
 */
package com.ixvitix.commander.core.performance;

import com.ixvitix.api.server.performance.PerformanceTracker;
import com.ixvitix.commander.core.connection.ConnectionProject;

public class PerformanceMonitorPanelModel {
    private final ConnectionProject connectionProject;
    private final PerformanceTracker performanceTracker;

    public PerformanceMonitorPanelModel(ConnectionProject connectionProject, PerformanceTracker performanceTracker) {
        this.connectionProject = connectionProject;
        this.performanceTracker = performanceTracker;
    }

    public ConnectionProject getConnectionProject() {
        return connectionProject;
    }

    public PerformanceTracker getPerformanceTracker() {
        return performanceTracker;
    }

}
