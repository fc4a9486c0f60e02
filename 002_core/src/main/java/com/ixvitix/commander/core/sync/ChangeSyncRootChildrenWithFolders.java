/*
 * Child factory for the sync-source tree that groups eligible sources into folders by role. Each
 * createKeys call asks SyncChangeSupport for the current sources and sorts each one into one
 * bucket. Ungrouped sources become top-level keys, and each non-empty bucket becomes a
 * FolderSyncItem key. createNodeForKey turns folders into folder nodes, whose
 * ChangeSyncFolderChildren builds the nodes for the items inside, and turns every other key into a
 * generic source node.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeSyncRootChildrenWithFolders extends ChildFactory.Detachable<SyncItem> {
    
    private static final Logger log = LoggerFactory.getLogger(ChangeSyncRootChildrenWithFolders.class);
    
    private final Project project;
    private final SyncChangeSupport syncChangeSupport;

    public ChangeSyncRootChildrenWithFolders(Project project, SyncChangeSupport syncChangeSupport) {
        this.project = project;
        this.syncChangeSupport = syncChangeSupport;
    }
    
    @Override
    protected boolean createKeys(List<SyncItem> toPopulate) {
        SyncItem[] eligibleSources = this.syncChangeSupport.getEligibleSources();
        
        List<SyncItem> layerFolderContent = new ArrayList<>();
        List<SyncItem> playbackFolderContent = new ArrayList<>();
        List<SyncItem> manualClockFolderContent = new ArrayList<>();
        List<SyncItem> ltcFolderContent = new ArrayList<>();
        List<SyncItem> netFolderContent = new ArrayList<>();
        List<SyncItem> rest = new ArrayList<>();
        // The else-if chain puts an item with several folder roles only into the first match,
        // checked in the order layers, playbacks, timecode generators, LTCs, network; an item with
        // none of these roles goes to rest.
        for (SyncItem item : eligibleSources) {
            if (item.hasRole(SyncItemRole.LAYERS_FOLDER)) {
                layerFolderContent.add(item);
            }
            else if (item.hasRole(SyncItemRole.CUE_STACK_PLAYBACKS_FOLDER)) {
                playbackFolderContent.add(item);
            }
            else if (item.hasRole(SyncItemRole.TCGS_FOLDER)) {
                manualClockFolderContent.add(item);
            }
            else if (item.hasRole(SyncItemRole.LTCS_FOLDER)) {
                ltcFolderContent.add(item);
            }
            else if (item.hasRole(SyncItemRole.NET_FOLDER)) {
                netFolderContent.add(item);
            }
            else {
                rest.add(item);
            }
        }
        
        // Ungrouped sources come first in the source order, followed by the folders in a fixed
        // order.
        toPopulate.addAll(rest);
        
        // All five folders are built, but only the non-empty ones are added below, so no empty
        // folder appears.
        SyncItem layers = new FolderSyncItem("Layers", layerFolderContent);
        SyncItem playbacks = new FolderSyncItem("Cue stack playbacks", playbackFolderContent);
        SyncItem clocks = new FolderSyncItem("Timecode generators", manualClockFolderContent);
        SyncItem ltcs = new FolderSyncItem("LTCs", ltcFolderContent);
        SyncItem nets = new FolderSyncItem("Network", netFolderContent);
        
        // For example, three layer items and no LTC items give a Layers folder with three children
        // and no LTCs folder.
        if (layerFolderContent.size() > 0) {
            toPopulate.add(layers);
        }
        if (playbackFolderContent.size() > 0) {
            toPopulate.add(playbacks);
        }
        if (manualClockFolderContent.size() > 0) {
            toPopulate.add(clocks);
        }
        if (ltcFolderContent.size() > 0) {
            toPopulate.add(ltcs);
        }
        if (netFolderContent.size() > 0) {
            toPopulate.add(nets);
        }
        
        // True marks the key list as complete in one pass.
        return true;
    }

    @Override
    protected Node createNodeForKey(SyncItem syncItem) {
        // Only folders and ungrouped items reach this method; a NetSyncItem without the NET_FOLDER
        // role lands in rest and gets the generic node, not the network-specific one.
        if (syncItem instanceof FolderSyncItem) {
            return new ChangeSyncSourceFolderNode(project, this.syncChangeSupport, (FolderSyncItem) syncItem);
        }
        else {
            return new ChangeSyncSourceNode(project, this.syncChangeSupport, syncItem);
        }
    }
    
    
    
}
