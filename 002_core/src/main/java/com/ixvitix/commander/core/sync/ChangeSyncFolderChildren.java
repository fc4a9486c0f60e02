/*
 * Lists the sync items of one folder as NetBeans child nodes keyed by SyncItem. The keys are set
 * from the given list when the children are first needed and cleared when they are released. Each
 * key gets exactly one node: a network-specific source node for NetSyncItem, and a generic source
 * node otherwise.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class ChangeSyncFolderChildren extends Children.Keys<SyncItem> {
    
    private final Project project;
    private final SyncChangeSupport syncChangeSupport;
    private final List<SyncItem> children;
    
    public ChangeSyncFolderChildren(
            Project project,
            SyncChangeSupport syncChangeSupport,
            List<SyncItem> children) {
        this.project = project;
        this.syncChangeSupport = syncChangeSupport;
        this.children = children;
    }
    
    @Override
    protected void addNotify() {
        // The list passed to the constructor fixes the folder's content; the children are never
        // recomputed from SyncChangeSupport.
        this.setKeys(this.children);
    }
    
    @Override
    protected void removeNotify() {
        // An empty key list drops the child nodes while the folder is not displayed.
        this.setKeys(new ArrayList<>(0));
    }

    @Override
    protected Node[] createNodes(SyncItem key) {
        // Network items inside a folder get their specialised node here.
        if (key instanceof NetSyncItem) {
            return new Node[] { new ChangeSyncSourceNodeNetSyncItem(project, syncChangeSupport, key) };
        }
        else {
            return new Node[] { new ChangeSyncSourceNode(project, syncChangeSupport, key) };
        }
    }
    
}
