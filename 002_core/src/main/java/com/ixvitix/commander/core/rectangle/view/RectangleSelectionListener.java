package com.ixvitix.commander.core.rectangle.view;

import java.util.EventListener;

/**
 * Listener for {@link RectangleSelectionEvent}s.
 */
public interface RectangleSelectionListener extends EventListener {
	/**
	 * Called when one or more rectangles is selected.
	 */
	void rectanglesSelected(RectangleSelectionEvent ev);
}
