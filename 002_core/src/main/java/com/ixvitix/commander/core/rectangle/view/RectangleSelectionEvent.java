package com.ixvitix.commander.core.rectangle.view;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * Event where one or more rectangles are selected.
 */
public final class RectangleSelectionEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final List<Integer> indices;
	private final MouseEvent sourceEvent;

	/**
	 * Create an instance of a {@link RectangleSelectionEvent}
	 * 
	 * @param source The source of the event
	 * @param indices the selected rectangles indices
	 * @param sourceEvent The mouse event on which the selection was done
	 */
	public RectangleSelectionEvent(Object source, Collection<Integer> indices, MouseEvent sourceEvent) {
		super(source);
		// A defensive unmodifiable copy keeps listeners from changing the index list and from
		// seeing later changes to the caller's collection.
		this.indices = Collections.unmodifiableList(new ArrayList<>(indices));
		// Listeners read the shift modifier from this event, so it must not be null for handlers
		// that call isShiftDown.
		this.sourceEvent = sourceEvent;
	}

	/**
	 * Get the selected indices
	 * 
	 * @return the indices
	 */
	public List<Integer> getIndices() {
		return indices;
	}

	/**
	 * Get the mouse event on which the selection was done
	 * 
	 * @return the mouse event
	 */
	public MouseEvent getSourceEvent() {
		return sourceEvent;
	}
}
