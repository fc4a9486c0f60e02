/*
 * Child factory that yields one node per slot of a media collection, keyed by slot index, and
 * leaves building each node to subclasses. Keys are read from the collection's slot count when
 * they are created, and createNodeForKey turns each key back into its slot.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.core.project.Project;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public abstract class BaseMediaCollectionChildren extends ChildFactory<Integer> {
	private final Project project;
	private final MediaCollection collection;
	private final Lookup additionalLookup;

	public BaseMediaCollectionChildren(Project project, MediaCollection collection, Lookup additionalLookup) {
		this.project = project;
		this.collection = collection;
		this.additionalLookup = additionalLookup;
	}

	public Project getProject() {
		return project;
	}

	public MediaCollection getCollection() {
		return collection;
	}

	/**
	 * Kept for subclasses, which can pass it on to the nodes they create.
	 */
	public Lookup getAdditionalLookup() {
		return additionalLookup;
	}

	@Override
	protected boolean createKeys(List<Integer> toPopulate) {
		int slotCount = collection.getSlotCount();
		for (int i = 0; i < slotCount; ++i) {
			toPopulate.add(i);
		}
		return true;
	}

	@Override
	protected Node createNodeForKey(Integer key) {
		MediaSlot slot = collection.getSlot(key);
		Node node = createNodeForSlot(slot);
		return node;
	}

	protected abstract Node createNodeForSlot(MediaSlot slot);
}
