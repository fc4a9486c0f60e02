package com.ixvitix.commander.core.valueview.dropdown;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

public class DropDownSelectionViewUtils {

	public static final int SCROLL_DIRECTION_UP = 0;
	public static final int SCROLL_DIRECTION_DOWN = 1;

	/**
	 * Copy of the event whose coordinates are expressed in the list's space while the source is
	 * kept.
	 */
	public static MouseEvent generateConvertedPointMouseEvent(MouseEvent e, JList list) {
		/* Get the item where the mouse is over and adjust the selection */
		// Get component
		Component component = (Component) e.getSource();
		// Get origin point from the event
		Point originalPoint = e.getPoint();
		Point checkPoint = SwingUtilities.convertPoint(component, originalPoint, list);

		MouseEvent convertedEvent = new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiersEx(), checkPoint.x,
				checkPoint.y, e.getClickCount(), e.isPopupTrigger());
		return convertedEvent;
	}

	public static void updateSelection(Point checkPoint, JList list) {
		// Counts model rows.
		int listSize = list.getModel().getSize();
		// Get the index of the item in the list that the mouse is hoovering
		// over
		int index = list.locationToIndex(checkPoint);

		// Get the index of the selection item
		int selectedIndex = list.getSelectedIndex();

		int newIndex = index;
		// If the index is -1 no item is hoovered over
		if (index == -1) {
			// If y value is smaller than 0, the point is over the upper
			// boundary, select first element
			if (checkPoint.y < 0) {
				newIndex = 0;
			}
			// Otherwise over the bottom boundary, select last element (size --
			// index 0 counted)
			else {
				newIndex = listSize - 1;
			}
		}

		// Selection is set only on change to avoid redundant selection events.
		if (newIndex != selectedIndex) {
			list.setSelectedIndex(newIndex);
		}
	}

	public static Rectangle computeDropDownVisibleRectangle(JList list) {
		Rectangle r = new Rectangle();
		list.computeVisibleRect(r);
		return r;
	}

	public static boolean checkIfMouseEnteredVisibleRectangle(Rectangle box, int mouseYPosition) {
		int topLimit = box.y;
		// Inclusive bounds: a box at y 10 with height 5 accepts 10 through 14.
		int bottomLimit = box.y + box.height - 1;
		if (mouseYPosition < topLimit || mouseYPosition > bottomLimit) {
			return false;
		}

		return true;
	}

	/**
	 * True when the point, given in label coordinates, lies on the label or on the visible part of
	 * the list.
	 */
	public static boolean checkIfPointIsInsideSelectionView(Point point, JLabel label, JList list) {

		// Compute a rectangle of the view at CS 0,0
		Rectangle labelBonds = label.getBounds();
		// Bounds are moved to origin because the point is in the label's own coordinates.
		Rectangle labelRectangle = new Rectangle(0, 0, labelBonds.width, labelBonds.height);

		// Convert point from label to list CS
		Point listPoint = SwingUtilities.convertPoint(label, point, list);
		// Compute list rectangle
		Rectangle listRectangle = computeDropDownVisibleRectangle(list);

		// Check if the point is in any of the lists
		if (!labelRectangle.contains(point) && !listRectangle.contains(listPoint)) {
			return false;
		}
		else {
			return true;
		}
	}
}
