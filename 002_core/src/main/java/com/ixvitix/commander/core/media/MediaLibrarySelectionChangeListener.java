/*
 * Notified when a media slot node is selected or selection is lost.
 */
package com.ixvitix.commander.core.media;

public interface MediaLibrarySelectionChangeListener {
	
	public void selection(BaseMediaSlotNode node);
	public void selectionLost();

}
