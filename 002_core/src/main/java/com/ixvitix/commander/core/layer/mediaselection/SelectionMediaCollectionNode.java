/*
 * Represents one media collection in the selection tree, with SelectionMediaCollectionChildren
 * building its slot nodes. Its lookup merges the project, the collection's library and the
 * collection with the additional lookup. Passing false to Children.create builds the children
 * synchronously.
 */
package com.ixvitix.commander.core.layer.mediaselection;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.commander.core.media.BaseMediaCollectionNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class SelectionMediaCollectionNode extends BaseMediaCollectionNode {

    public SelectionMediaCollectionNode(
            Project project,
            MediaCollection collection,
            Lookup additionalLookup
    ) {
        
        super(
                Children.create(new SelectionMediaCollectionChildren(project, collection, additionalLookup), false),
                new ProxyLookup(
                    Lookups.fixed(					
                        project,
                        collection.getLibrary(),
                        collection
                    ),
                    additionalLookup
                ));
	}
}
