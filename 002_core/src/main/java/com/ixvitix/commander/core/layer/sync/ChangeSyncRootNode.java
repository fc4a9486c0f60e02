/*
 * Root node whose children are the eligible sync sources, built through ChangeSyncRootChildren.
 */
package com.ixvitix.commander.core.layer.sync;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.SyncChangeSupport;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

/**
 * The root node for a change sync panel.
 */
public class ChangeSyncRootNode extends AbstractNode {
    public ChangeSyncRootNode(Project project, SyncChangeSupport syncChangeSupport) {
        // Passing false makes Children.create compute the keys synchronously instead of in the
        // background.
        super(Children.create(new ChangeSyncRootChildren(project, syncChangeSupport), false));
    }
}
