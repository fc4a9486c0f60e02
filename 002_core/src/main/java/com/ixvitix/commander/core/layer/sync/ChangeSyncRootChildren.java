/*
 * Supplies the children of the change sync root: one key per eligible sync source reported by the
 * change support. Each key becomes a NewSyncSourceNode that shares the same project and change
 * support.
 */
package com.ixvitix.commander.core.layer.sync;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.SyncChangeSupport;
import com.ixvitix.commander.core.sync.SyncItem;

import java.util.Arrays;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

/**
 * Children of the root node for a change sync panel.
 */
public class ChangeSyncRootChildren extends ChildFactory.Detachable<SyncItem> {
    private final Project project;
    private final SyncChangeSupport syncChangeSupport;

    public ChangeSyncRootChildren(Project project, SyncChangeSupport syncChangeSupport) {
        this.project = project;
        this.syncChangeSupport = syncChangeSupport;
    }

    @Override
    protected boolean createKeys(List<SyncItem> toPopulate) {
        // Keys follow the order of the returned array. Returning true marks the key list complete
        // in a single pass.
        SyncItem[] eligibleSources = syncChangeSupport.getEligibleSources();
        toPopulate.addAll(Arrays.asList(eligibleSources));
        return true;
    }

    @Override
    protected Node createNodeForKey(SyncItem syncItem) {
        return new NewSyncSourceNode(project, syncChangeSupport, syncItem);
    }
}
