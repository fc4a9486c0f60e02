/*
 * Node children for a media collection in a library, building one LibraryMediaSlotNode per slot.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class LibraryMediaCollectionChildren extends BaseMediaCollectionChildren {

    public LibraryMediaCollectionChildren(Project project, MediaCollection collection, Lookup additionalLookup) {
        super(project, collection, additionalLookup);
    }

    @Override
    protected Node createNodeForSlot(MediaSlot slot) {
        // Each slot node gets the same project and extra Lookup as this children object.
        return new LibraryMediaSlotNode(getProject(), slot, getAdditionalLookup());
    }
}
