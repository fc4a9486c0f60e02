/*
 * Shows one media collection of a project's library as a node whose children are its slots, and
 * decides what may be dropped onto a slot position. The lookup combines fixed model objects, a
 * caller-supplied lookup and a dynamic content that receives an index over the children. Drops are
 * resolved by asking the globally registered MediaSlotPasteTypeFactory for paste types aimed at
 * the slot at the drop index.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.Transferable;
import java.util.LinkedList;
import java.util.List;

import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class LibraryMediaCollectionNode extends BaseMediaCollectionNode {
	public LibraryMediaCollectionNode(Project project, MediaCollection collection, Lookup additionalLookup, InstanceContent ic) {
		// Children are built synchronously, since the create flag is false, and the lookup exposes
		// project, library and collection alongside the extra lookup and the caller's
		// InstanceContent.
		super(Children.create(new LibraryMediaCollectionChildren(project, collection, additionalLookup), false),
				new ProxyLookup(
						Lookups.fixed(project, collection.getLibrary(), collection), additionalLookup, new AbstractLookup(ic)));
		
		// This is added after super returns because getChildren is only usable once the node
		// exists; it makes the index reachable through the node's lookup.
		ic.add(new LibraryMediaCollectionIndex(getChildren()));
	}
	
	@Override
	public PasteType getDropType(Transferable t, int action, int index) {
		Project targetProject = getLookup().lookup(Project.class);
		MediaCollection collection = getLookup().lookup(MediaCollection.class);
		
		// A drop index outside 0 to slotCount-1 yields no paste type. With 4 slots, index 4 or -1
		// both return null.
		if (index < 0 || index >= collection.getSlotCount()) {
			return null;
		}
		
		MediaSlot slot = collection.getSlot(index);
        
        List<PasteType> s = new LinkedList<>();
        Lookup.getDefault().lookup(MediaSlotPasteTypeFactory.class).createManagerPasteTypes(targetProject, slot, t, s);

        // Only the first offered paste type is used for the drop, and an empty list means the drop
        // is refused.
        return s.isEmpty() ? null : s.iterator().next();
	}
}
