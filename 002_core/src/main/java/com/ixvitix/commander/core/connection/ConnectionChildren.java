/*
 * Builds the child nodes of a project node from every ProjectNodeContentProvider service.
 * createKeys first waits for a connection project's connection to reach its final state. It then
 * rebuilds childMap from the sorted LazyNodeProviders and returns the map's keys. createNodeForKey
 * later resolves each key through the same map, so the two methods share childMap.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.common.node.LazyNodeProvider;
import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionChildren extends ChildFactory<Object> {

    private static final Logger log = LoggerFactory.getLogger(ConnectionChildren.class);
    private final Project project;
    /**
     * Insertion order is kept, so the keys come back in the order the providers were sorted.
     */
    private final Map<Object, LazyNodeProvider> childMap = new LinkedHashMap<>();

    public ConnectionChildren(Project project) {
        this.project = project;
    }

    private void populate() {
        // Cleared on every rebuild, so providers that disappear drop out, and a closed project has
        // no children.
        childMap.clear();
        if (project.isOpen()) {
            populateForOpen();
        }
    }

    private void populateForOpen() {

        List<LazyNodeProvider> nodeProviders = new ArrayList<>();
        Collection<? extends ProjectNodeContentProvider> contentProviders = Lookup.getDefault().lookupAll(ProjectNodeContentProvider.class);
        for (ProjectNodeContentProvider contentProvider : contentProviders) {
            nodeProviders.addAll(contentProvider.getNodeProviders(project));
        }

        // Sorts by the natural order of LazyNodeProvider; the duplicate-position check below
        // compares only neighbouring providers in this order.
        Collections.sort(nodeProviders);

        Integer lastPosition = null;

        for (LazyNodeProvider nodeProvider : nodeProviders) {
            Object key = nodeProvider.getKey();
            // A duplicate key aborts the whole rebuild with an exception, leaving only the entries
            // added before it in the map.
            if (childMap.containsKey(key)) {
                throw new IllegalStateException("Duplicate content provider key [" + (key) + "]");
            }
            int position = nodeProvider.getPosition();
            // The Integer is unboxed for the comparison, so equal values match; a duplicate only
            // logs a warning, and both providers are kept.
            if (lastPosition != null && lastPosition == position) {
                log.warn("Duplicate position {} on provider [{}]", position, nodeProvider.getKey());
            }
            lastPosition = position;
            childMap.put(nodeProvider.getKey(), nodeProvider);
        }

    }

    @Override
    protected boolean createKeys(List<Object> toPopulate) {
        if (project instanceof ConnectionProject) {
            ((ConnectionProject) project).getConnection().waitFinalState();
        }
        populate();
        toPopulate.addAll(childMap.keySet());
        return true;
    }

    @Override
    protected Node createNodeForKey(Object key) {
        // The key must come from the latest createKeys; a key that is not in childMap gives null
        // here and fails with a NullPointerException.
        return childMap.get(key).getNode();
    }

}
