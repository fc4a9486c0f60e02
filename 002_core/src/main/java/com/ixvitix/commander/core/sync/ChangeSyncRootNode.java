/*
 * Root of the sync-source tree, whose children come from the folder-grouping factory; passing
 * false to Children.create makes the keys be computed synchronously instead of on a background
 * thread.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class ChangeSyncRootNode extends AbstractNode {
    
    public ChangeSyncRootNode(Project project, SyncChangeSupport syncChangeSupport) {
        super(Children.create(
                new ChangeSyncRootChildrenWithFolders(project, syncChangeSupport),
                false));
    }
    
    
    
}
