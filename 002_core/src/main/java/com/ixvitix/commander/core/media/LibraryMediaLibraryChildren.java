/*
 * Creates the child nodes for every collection in a media library, turning each collection into a
 * LibraryMediaCollectionNode.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class LibraryMediaLibraryChildren extends BaseMediaLibraryChildren {
	public LibraryMediaLibraryChildren(Project project, MediaLibrary library, Lookup additionalLookup) {
		super(project, library, additionalLookup);
	}

	@Override
	protected Node createNodeForCollection(MediaCollection collection) {
		// Each node receives a new InstanceContent from the factory, so the index that node adds
		// to it stays private to that node.
		return new LibraryMediaCollectionNode(getProject(), collection, getAdditionalLookup(), InstanceContentFactory.createEdtInstanceContent());
	}
}
