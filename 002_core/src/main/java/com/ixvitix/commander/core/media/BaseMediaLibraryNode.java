/*
 * Root node for a project's media library, with a fixed label and icon and a name built from the
 * project in its lookup.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;

/**
 * Base node for a media library.
 */
public class BaseMediaLibraryNode extends AbstractNode {
    public BaseMediaLibraryNode(Children children, Lookup lookup) {
        super(children, lookup);
        
        // The lookup must hold a Project; a project named Show gives "MediaLibrary_Show".
        Project project = lookup.lookup(com.ixvitix.commander.core.project.Project.class);
        setName("MediaLibrary_" + project.getName());
        setDisplayName("Media Library");
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/mediaLibrary.png");
    }
}
