/*
 * Flat child factory for the sync-source tree. It asks SyncChangeSupport for the eligible sources,
 * keeps their array order, and makes one node per source: a network-specific node for NetSyncItem
 * and a generic node otherwise.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.core.project.Project;

import java.util.Arrays;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class ChangeSyncRootChildren extends ChildFactory.Detachable<SyncItem> {
    
    private final Project project;
    private final SyncChangeSupport syncChangeSupport;

    public ChangeSyncRootChildren(Project project, SyncChangeSupport syncChangeSupport) {
        this.project = project;
        this.syncChangeSupport = syncChangeSupport;
    }
    
    @Override
    protected boolean createKeys(List<SyncItem> toPopulate) {
        SyncItem[] eligibleSources = this.syncChangeSupport.getEligibleSources();
        toPopulate.addAll(Arrays.asList(eligibleSources));
        // True tells ChildFactory the key list is complete after this single pass.
        return true;
    }

    @Override
    protected Node createNodeForKey(SyncItem key) {
        // Same node choice as ChangeSyncFolderChildren, so a network source looks the same whether
        // or not it sits in a folder.
        if (key instanceof NetSyncItem) {
            return new ChangeSyncSourceNodeNetSyncItem(project, this.syncChangeSupport, key);
        }
        else {
            return new ChangeSyncSourceNode(project, this.syncChangeSupport, key);
        }
    }
    
    
    
}
