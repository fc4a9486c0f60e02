/*
 * Root node of the selection tree for a project's media library. Its lookup merges the project and
 * its media library with the additional lookup. Its collection children are created
 * asynchronously, because Children.create is given true.
 */
package com.ixvitix.commander.core.layer.mediaselection;

import com.ixvitix.commander.core.media.BaseMediaLibraryNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class SelectionMediaLibraryNode extends BaseMediaLibraryNode {

	
    public SelectionMediaLibraryNode(
            Project project,
            Lookup additionalLookup
    ) {
        super(
                Children.create(new SelectionMediaLibraryChildren(project, project.getMediaLibrary(), additionalLookup), true),
                new ProxyLookup(
                        Lookups.fixed(
                                project,
                                project.getMediaLibrary()
                        ),
                        additionalLookup
                )
        );
	}
}
