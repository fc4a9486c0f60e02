package com.ixvitix.commander.core.display;

import java.util.EventListener;

/**
 * Listener interface for listening to changes in groups of displays.
 */
public interface DisplayGroupingListener extends EventListener {
	
	/**
	 * Indicates that the source of the event has added a group.
	 * 
	 * @param ev The event.
	 */
	public void groupAdded(DisplayGroupingEvent ev);
	
	/**
	 * Indicates that a group from the source of the event has been removed.
	 * 
	 * @param ev The event.
	 */
	public void groupRemoved(DisplayGroupingEvent ev);
	
	/**
	 * Indicates that a group from the source of the event has changed.
	 * 
	 * @param ev The event.
	 */
	public void groupChanged(DisplayGroupingEvent ev);
	
}
