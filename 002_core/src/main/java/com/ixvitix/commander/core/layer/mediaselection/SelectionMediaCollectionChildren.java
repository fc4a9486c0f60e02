/*
 * Supplies the children of a media collection in the selection tree. Each slot the base class asks
 * about becomes a SelectionMediaSlotNode carrying the project and the additional lookup handed
 * down from the parent node.
 */
package com.ixvitix.commander.core.layer.mediaselection;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.core.media.BaseMediaCollectionChildren;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class SelectionMediaCollectionChildren extends BaseMediaCollectionChildren {

    public SelectionMediaCollectionChildren(
            Project project,
            MediaCollection collection,
            Lookup additionalLookup
    ) {
        super(project, collection, additionalLookup);
    }

    @Override
    protected Node createNodeForSlot(MediaSlot slot) {
        return SelectionMediaSlotNode.create(getProject(), slot, getAdditionalLookup());
    }

}
