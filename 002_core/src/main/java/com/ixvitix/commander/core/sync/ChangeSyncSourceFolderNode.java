/*
 * Node for one folder of sync sources. It shows the folder's display name with a folder icon and
 * gets its children from ChangeSyncFolderChildren over the folder's item list. The project is put
 * into its lookup.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.core.project.Project;

import java.util.List;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

public class ChangeSyncSourceFolderNode extends AbstractNode {

    public ChangeSyncSourceFolderNode(
            Project project,
            SyncChangeSupport syncChangeSupport,
            FolderSyncItem syncItem) {
        // Lookups.fixed makes the project available from this node's lookup.
        super(
            createChildren(project, syncChangeSupport, syncItem.getItems()),
            Lookups.fixed(project)
        );

        // The name comes from the short display name, and the visible label from the full display
        // name.
        this.setName(buildName(syncItem));
        this.setDisplayName(syncItem.getDisplayName());
        this.setIconBaseWithExtension("com/ixvitix/commander/core/icon/fileTypeFolder.png");
    }

    private static Children createChildren(
            Project project,
            SyncChangeSupport syncChangeSupport,
            List<SyncItem> items) {
        return new ChangeSyncFolderChildren(project, syncChangeSupport, items);
    }
    
    /**
     * Prefixing the short display name keeps folder node names apart from other node names: a
     * short name X gives "SyncSourceFolder_X".
     */
    public static String buildName(SyncItem item) {
        return "SyncSourceFolder_" + item.getShortDisplayName();
    }
    
}
