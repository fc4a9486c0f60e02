package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.event.StructureChangeListener;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.commander.core.project.Project;

import java.io.Serializable;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

/**
 * Children of a control model node that represent the attributes of the control.
 */
public class ControlAttributesChildren extends ChildFactory.Detachable<ControlAttribute<Serializable>> {
	/**
	 * Project the children belong to.
	 */
	private final Project project;
	
	/**
	 * The type of tree, the children belong to.
	 */
	private final ModelTreeType treeType;
	
	/**
	 * Associated parent control.
	 */
	private final Control control;

    /**
     * Structure change listener.
     */
    private final StructureChangeListener structureListener;
	
	/**
	 * Create children that show the attributes of the control.
	 * 
	 * @param project The project the children belong to
	 * @param treeType The type of the hosted tree
	 * @param control The parent control
	 */
	public ControlAttributesChildren(Project project, ModelTreeType treeType, Control control) {
		this.project = project;
		this.treeType = treeType;
		this.control = control;
		
		// Create structure listener (to refresh children as a structure change was published)
        this.structureListener = new StructureChangeListener() {    
            public void nodeChanged(StructureChangeEvent ev) {
            	onChange(ev);
            }

            public void nodeAdded(StructureChangeEvent ev) {
            	onChange(ev);
            }

            public void nodeRemoved(StructureChangeEvent ev) {
            	onChange(ev);
            }

            public void treeChanged(StructureChangeEvent ev) {
            	onChange(ev);
            }

            private void onChange(StructureChangeEvent ev) {
                // Refresh the keys asynchronously
                refresh(false);
            }
        };
	}

    /**
     * Get notified then this ChildFactory gets its first parent node.
     * This will result in a call to the createKeys() method which can be
     * used to add an initial batch of notifications.
     */
    @Override
    protected void addNotify() {
    	super.addNotify();
    	
    	// Listen to structure change events
    	ControlEventBroker broker = control.getEventBroker();
    	if(broker != null) {
    		// This is a strong registration. It must be paired with the removal in removeNotify,
    		// or the broker keeps this factory alive.
    		broker.addStructureChangeListener(structureListener);
    	}
    }
    
    /**
     * Get notified then this ChildFactory loses its final parent node.
     * This acts as a sign that no changes will be done until the next addNotify call.
     */
    @Override
    protected void removeNotify() {
    	ControlEventBroker broker = control.getEventBroker();
    	if(broker != null) {
    		// This mirrors addNotify. After detach, structure events no longer refresh the keys.
    		broker.removeStructureChangeListener(structureListener);
    	}
    	super.removeNotify();
    }
    
	/**
	 * @see org.openide.nodes.ChildFactory#createKeys(java.util.List)
	 */
	@Override
	protected boolean createKeys(final List<ControlAttribute<Serializable>> toPopulate) {
		// Create a traversal processor that inspects the nodes that the control hosts and adds 
		// the attributes to the list to populate.
		ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {
			// Every ControlAttribute the traversal visits outside nested child controls becomes a key.
			// Returning true keeps the traversal going past attributes and all other node types.
			@SuppressWarnings("unchecked")
			@Override
			public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
				if(node instanceof ControlAttribute && !isInNestedControl(path)) {
					toPopulate.add((ControlAttribute<Serializable>) node);
				}
				// Continue traversal
				return true;
			}
		};
		
		// Traverse the control model with this processor
		ControlHelper helper = new ControlHelper(control);
		helper.traverse(processor);
		// True marks the key list as complete.
		return true;
	}

	/**
	 * Check whether a traversal path passes through a control other than the parent control.
	 */
	private boolean isInNestedControl(List<ControlTreeNode> path) {
		for(ControlTreeNode element : path) {
			if(element instanceof Control && element != control) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see org.openide.nodes.ChildFactory#createNodeForKey(java.lang.Object)
	 */
	@Override
	protected Node createNodeForKey(ControlAttribute<Serializable> key) {
		// Each key gets a fresh node through create(), so initialize() runs.
		return ControlAttributeNode.create(project, treeType, key);
	}
}
