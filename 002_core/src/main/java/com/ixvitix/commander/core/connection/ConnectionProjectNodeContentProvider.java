/*
 * Adds three extra project-tree entries (test images, performance monitor and server info) for
 * connection projects only, and returns an empty list for any other project. Each entry is a
 * LazyNodeProvider that builds its node for the same ConnectionProject. @ServiceProvider registers
 * the class, so Lookup finds it next to DefaultProjectNodeContentProvider.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.common.node.LazyNodeProvider;
import com.ixvitix.commander.core.project.Project;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ProjectNodeContentProvider.class)
public class ConnectionProjectNodeContentProvider implements ProjectNodeContentProvider {

    public ConnectionProjectNodeContentProvider() {
    }

    @Override
    public List<LazyNodeProvider> getNodeProviders(Project project) {

        // instanceof is false for null, so a null project also gets the empty, immutable list
        // instead of an exception.
        if (!(project instanceof ConnectionProject)) {
            return Collections.emptyList();
        }

        final ConnectionProject connectionProject = (ConnectionProject) project;

        // The values 600, 650 and 800 sit among DefaultProjectNodeContentProvider's 100 to 700. No
        // node is built here; each one exists only once createNode runs.
        LazyNodeProvider testImagesProvider = new LazyNodeProvider("TestImages", 600) {
            @Override
            protected Node createNode() {
                return new TestImageControlLinkNode(connectionProject);
            }
        };

        LazyNodeProvider performanceMonitorProvider = new LazyNodeProvider("PerformanceMonitor", 650) {
            @Override
            protected Node createNode() {
                return new PerformanceMonitorLinkNode(connectionProject);
            }
        };

        LazyNodeProvider serverInfoProvider = new LazyNodeProvider("ServerInfo", 800) {
            @Override
            protected Node createNode() {
                return new ServerInfoNode(connectionProject);
            }
        };

        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
                testImagesProvider,
                performanceMonitorProvider,
                serverInfoProvider
        );
    }

}
