/*
 * Supplies the collection nodes under a media library in the selection tree. Each collection the
 * base class hands over becomes a SelectionMediaCollectionNode that receives the same project and
 * additional lookup.
 */
package com.ixvitix.commander.core.layer.mediaselection;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.commander.core.media.BaseMediaLibraryChildren;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class SelectionMediaLibraryChildren extends BaseMediaLibraryChildren {

    public SelectionMediaLibraryChildren(
            Project project,
            MediaLibrary library,
            Lookup additionalLookup
    ) {
        super(project, library, additionalLookup);
    }

    @Override
    protected Node createNodeForCollection(MediaCollection collection) {
        return new SelectionMediaCollectionNode(getProject(), collection, getAdditionalLookup());
    }
}
