/*
 * Immutable value saying what lies under a point: the rectangle's index, whether it was selected,
 * and the interaction type offered there. Only code in this package can build one, because the
 * constructor is package-private.
 */
package com.ixvitix.commander.core.rectangle.view;

import com.ixvitix.api.geometry.rectangle.RectangleInteractionType;

public class RectangleHotspot {

	private final int index;
	private final boolean isSelected;
	private final RectangleInteractionType type;

	RectangleHotspot(int index, boolean isSelected, RectangleInteractionType type) {
		this.index = index;
		this.isSelected = isSelected;
		this.type = type;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	public int getIndex() {
		return this.index;
	}

	public RectangleInteractionType getType() {
		return this.type;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RectangleHotspot, index=");
		sb.append(index);
		sb.append(", type=");
		sb.append(getType());
		sb.append(", isSelected=");
		sb.append(isSelected);
		return sb.toString();
	}
}
