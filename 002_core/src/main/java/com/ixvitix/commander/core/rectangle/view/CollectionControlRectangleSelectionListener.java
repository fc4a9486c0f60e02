/*
 * Turns a rectangle selection event into a control selection. Each event index maps to the control
 * at that index, and one selectControls call applies the result. Without Shift the clicked
 * controls replace the selection. With Shift they toggle against the current selection.
 */
package com.ixvitix.commander.core.rectangle.view;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.control.CollectionControl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Glue between {@link CollectionControl} and {@link RectangleSetView}.
 */
public class CollectionControlRectangleSelectionListener implements RectangleSelectionListener {

	private final CollectionControl collectionControl;

	public CollectionControlRectangleSelectionListener(CollectionControl collectionControl) {
		this.collectionControl = collectionControl;
	}

	@Override
	public void rectanglesSelected(RectangleSelectionEvent ev) {
		List<Integer> indices = ev.getIndices();
		int size = indices.size();

		// A set drops duplicate indices, but the order in which new controls are added is lost.
		Set<Control> toBeSelected = new HashSet<>(indices.size());
		for (Integer idx : indices) {
			toBeSelected.add(collectionControl.getControl(idx));
		}

		List<Control> controls;
		// Example: selected {A, B}, clicked {B, C} gives [A, C]. B is dropped from both sets, so
		// it ends up deselected.
		if (ev.getSourceEvent().isShiftDown()) {
			Set<Control> previouslySelected = collectionControl.getSelectedControls();
			controls = new ArrayList<Control>(size + previouslySelected.size());

			for (Control previouslySelectedControl : previouslySelected) {
				if (toBeSelected.contains(previouslySelectedControl)) {
					toBeSelected.remove(previouslySelectedControl);
				} else {
					controls.add(previouslySelectedControl);
				}
			}
		} else {
			controls = new ArrayList<>(size);
		}
		controls.addAll(toBeSelected);

		collectionControl.selectControls(controls);
	}
}
