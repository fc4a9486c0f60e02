/*
 * Builds one child node per counter of a tracker, keyed by counter index from 0 to count - 1.
 * PerformanceCounterNode.create turns each index, together with the project, tracker and metadata,
 * into a node.
 */
package com.ixvitix.commander.core.performance;

import com.ixvitix.api.server.performance.PerformanceTracker;
import com.ixvitix.commander.core.project.Project;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class PerformanceMonitorChildFactory extends ChildFactory<Integer> {
    private final Project project;
    private final CountersMetadata metadata;
    private final PerformanceTracker tracker;

    public PerformanceMonitorChildFactory(Project project, PerformanceTracker tracker, CountersMetadata metadata) {
        this.project = project;
        this.metadata = metadata;
        this.tracker = tracker;
    }

    /**
     * Keys are a snapshot of the counter count at this moment. A count of zero yields no children,
     * and returning true marks the key list complete.
     */
    @Override
    protected boolean createKeys(List<Integer> toPopulate) {
        int count = tracker.getCounterCount();
        for (int i = 0; i < count; i++) {
            toPopulate.add(i);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key) {
        return PerformanceCounterNode.create(project, tracker, metadata, key);
    }
}
