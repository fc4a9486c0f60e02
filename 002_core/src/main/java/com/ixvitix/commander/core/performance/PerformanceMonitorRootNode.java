/*
 * Root node whose children come from a PerformanceMonitorChildFactory, one per counter. Instances
 * are built only through create, which supplies instance content from
 * InstanceContentFactory.createEdtInstanceContent and calls initialize after construction.
 */
package com.ixvitix.commander.core.performance;

import com.ixvitix.api.server.performance.PerformanceTracker;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class PerformanceMonitorRootNode extends BaseProjectNode {
    private PerformanceMonitorRootNode(Project project, PerformanceTracker tracker, CountersMetadata metadata, InstanceContent instanceContent) {
        // Passing false to Children.create builds the child keys synchronously rather than on a
        // background thread.
        super(project, Children.create(new PerformanceMonitorChildFactory(project, tracker, metadata), false), instanceContent);
    }

    public static PerformanceMonitorRootNode create(Project project, PerformanceTracker tracker, CountersMetadata metadata) {
        PerformanceMonitorRootNode node = new PerformanceMonitorRootNode(project, tracker, metadata, InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    /**
     * Delegates to the base initialization and adds no setup of its own.
     */
    @Override
    protected void initialize() {
        super.initialize();
    }
}
