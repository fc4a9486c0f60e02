package com.ixvitix.commander.core.display;

/**
 * Cookie-type mixin interface for attaching a display index to a GUI component.
 */

public interface DisplayIndexCookie {
	
	/**
	 * Returns the display index that the component has attached.
	 * 
	 * @return The display index, value is zero or more.
	 */
	public int getDisplayIndex();
}
