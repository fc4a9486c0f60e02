package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.event.AbstractAnyStructureChangeListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.event.ControlEventListenerContext;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.event.StructureChangeListener;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.matcher.AnyControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.AnyItemControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.ControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.commander.core.project.Project;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

/**
 * Children of a control model node that represent the children of a control model collection.
 */
public class ControlCollectionChildren extends ChildFactory.Detachable<Integer> {
	/**
	 * Associated project.
	 */
	private final Project project;
	
	/**
	 * Tree type.
	 */
	private final ModelTreeType treeType;

	/**
	 * Parent collection.
	 */
	private final ControlCollection collection;

	/**
	 * Structure change listener.
	 */
	private final StructureChangeListener listener;
	
	/**
	 * Create a new children instance for the collection.
	 * 
	 * @param project Project the children belong to
	 * @param treeType Tree type
	 * @param collection Parent collection
	 */
	public ControlCollectionChildren(Project project, ModelTreeType treeType, ControlCollection collection) {
		this.project = project;
		this.treeType = treeType;
		this.collection = collection;
		
		// Any structure event that reaches this listener causes an asynchronous key refresh.
		this.listener = new AbstractAnyStructureChangeListener() {			
			@Override
			protected void structureChanged(StructureChangeEvent ev) {
				refresh(false);
			}
		};
	}
	
	/**
	 * @see org.openide.nodes.ChildFactory#createKeys(java.util.List)
	 */
	@Override
	protected boolean createKeys(List<Integer> toPopulate) {
		// Generate keys for all non-empty collection items
		int size = collection.getSize();
		// Keys are item indices, and empty items are skipped. For example, a size of 4 with item 1
		// empty gives the keys 0, 2 and 3.
		for(int i=0; i<size; i++) {
			if(!collection.isItemEmpty(i)) {
				toPopulate.add(i);
			}
		}
		return true;
	}

	/**
	 * @see org.openide.nodes.ChildFactory#createNodeForKey(java.lang.Object)
	 */
	@Override
	protected Node createNodeForKey(Integer key) {
		// The key is an index, so the node is for whatever item is at that index when the node is
		// created.
		return ControlNode.create(project, treeType, collection.getItem(key));
	}

    @Override
    protected void addNotify() {
        super.addNotify();
        
        ControlEventBroker broker = collection.getEventBroker();
        if (broker != null) {
            ControlPath path = collection.getPath();
            int len = path.getLength();
            
            // The interests below are added to this listener's context after registration.
            ControlEventListenerContext ctx = broker.addStructureChangeListener(listener);

            // Interest in collection remove/add/change itself
            ControlPathElementMatcher collectionElements[] = new ControlPathElementMatcher[len];
            for(int i=0; i<len; i++) {
                collectionElements[i] = new EqualsControlPathElementMatcher(path.getPathElement(i));
            }

            // Interest in changes to an item
            ControlPathElementMatcher itemElements[] = new ControlPathElementMatcher[len];
            // The last element is swapped for an any-item matcher on the collection name, giving
            // [=a, anyItem(c)]. The path length must be at least 1, or arraycopy gets a negative
            // length and throws.
            System.arraycopy(collectionElements, 0, itemElements, 0, len - 1);
            itemElements[len-1] = new AnyItemControlPathElementMatcher(collection.getName());
            
            // Interest in structure changes to an item similar to parent control model node
            ControlPathElementMatcher itemChildElements[] = new ControlPathElementMatcher[len+1];
            System.arraycopy(itemElements, 0, itemChildElements, 0, len);
            // One wildcard is added for the direct children of an item: [=a, anyItem(c), any].
            itemChildElements[len] = new AnyControlPathElementMatcher();

            ctx.addInterest(new EqualsControlPathMatcher(collectionElements));
            ctx.addInterest(new EqualsControlPathMatcher(itemElements));
            ctx.addInterest(new EqualsControlPathMatcher(itemChildElements));
        }
    }
    
    @Override
    protected void removeNotify() {
        ControlEventBroker broker = collection.getEventBroker();
        if (broker != null) {
            // The listener was registered strongly, so it must be removed when the factory is
            // detached.
            broker.removeStructureChangeListener(listener);
        }
        super.removeNotify();
    }
}
