/*
 * Builds the children of a sync-source tree root for the NetBeans node API. Eligible sources from
 * SyncChangeSupport are split by folder role into four folder items plus loose items, and each key
 * then becomes either a folder node or a plain source node.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class ChangeSyncRootChildnenWithFolders extends ChildFactory.Detachable<SyncItem> {

    private final Project project;
    private final SyncChangeSupport syncChangeSupport;

    public ChangeSyncRootChildnenWithFolders(Project project, SyncChangeSupport syncChangeSupport) {
        this.project = project;
        this.syncChangeSupport = syncChangeSupport;
    }

    @Override
    protected boolean createKeys(List<SyncItem> toPopulate) {
        // An item goes only into the first group whose role it has, checked as layers, playbacks,
        // generators, then LTCs; an item with none of these roles stays loose.
        SyncItem[] eligibleSources = syncChangeSupport.getEligibleSources();
        List<SyncItem> layerFolderContent = new ArrayList<SyncItem>();
        List<SyncItem> playbackFolderContent = new ArrayList<SyncItem>();
        List<SyncItem> manualClockFolderContent = new ArrayList<SyncItem>();
        List<SyncItem> ltcFolderContent = new ArrayList<SyncItem>();
        List<SyncItem> rest = new ArrayList<SyncItem>();
        for (SyncItem item : eligibleSources) {
            if (item.hasRole(SyncItemRole.LAYERS_FOLDER)) {
                layerFolderContent.add(item);
            } else if (item.hasRole(SyncItemRole.CUE_STACK_PLAYBACKS_FOLDER)) {
                playbackFolderContent.add(item);
            } else if (item.hasRole(SyncItemRole.TCGS_FOLDER)) {
                manualClockFolderContent.add(item);
            } else if (item.hasRole(SyncItemRole.LTCS_FOLDER)) {
                ltcFolderContent.add(item);
            } else {
                rest.add(item);
            }
        }
        
        // Loose items are added first, so they sit above the folders.
        toPopulate.addAll(rest);

        SyncItem layers =  new FolderSyncItem("Layers", layerFolderContent);
        SyncItem playbacks = new FolderSyncItem("Cue stack playbacks", playbackFolderContent);
        SyncItem clocks = new FolderSyncItem("Timecode generators", manualClockFolderContent);
        SyncItem ltcs = new FolderSyncItem("LTCs", ltcFolderContent);
        
        // Empty folders are left out: with no layer sources, no Layers node appears even though
        // its FolderSyncItem was built.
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
        

        // Returning true tells ChildFactory the key list is complete after this one pass.
        return true;
    }

    @Override
    protected Node createNodeForKey(SyncItem syncItem) {
        // Folder keys get a folder node built from the FolderSyncItem holding their grouped items.
        if (syncItem instanceof FolderSyncItem) {
            return new ChangeSyncSourceFolderNode(project, syncChangeSupport, (FolderSyncItem) syncItem);
        }

        return new ChangeSyncSourceNode(project, syncChangeSupport, syncItem);
    }
}
