package com.ixvitix.commander.common.top;

import org.openide.util.Lookup;

/**
 * Keeps, per component ID, a lookup that exposes the component's contents only while it is both
 * open and visible.
 */
public interface VisibilityAwareLookupManager {
	/**
	 * Register the specified component ID with an (optional) lookup. The
	 * component will be considered closed and hidden when first registered.
	 */
	public void register(String componentID, Lookup lookup);

	/**
	 * Marks the registered component open or closed.
	 */
	public void setOpen(String componentID, boolean open);

	/**
	 * Marks the registered component shown or hidden.
	 */
	public void setVisible(String componentID, boolean visible);

	/**
	 * Clear the real lookup. The component will not be removed entirely, nor
	 * will its open/visible state be reset.
	 */
	public void clear(String componentID);

	/**
	 * Returns a lookup that will be empty if the registered component is not
	 * open + visible, and otherwise equal the registered lookup.
	 */
	public Lookup getVisibilityAwareLookup(String componentID);
}
