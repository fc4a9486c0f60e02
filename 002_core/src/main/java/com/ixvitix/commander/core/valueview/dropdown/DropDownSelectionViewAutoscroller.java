/*
 * Moves a list's selection continuously up or down using a Swing timer that fires every 100 ms.
 * Starting first selects the row at the top or bottom edge of the viewport. Each timer tick then
 * moves the selection one row in that direction until it reaches the end of the list. A new start
 * stops any running timer.
 */
package com.ixvitix.commander.core.valueview.dropdown;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DropDownSelectionViewAutoscroller {

	private static final int DELAY = 100;

	private Timer autoscrollTimer;
	private int scrollDirection = DropDownSelectionViewUtils.SCROLL_DIRECTION_UP;
	private boolean autoScrolling = false;

	public boolean isAutoScrolling() {
		return autoScrolling;
	}

	public int getScrollDirection() {
		return scrollDirection;
	}

	/**
	 * Starts the auto scrolling feature.
	 */
	public void startAutoScrolling(int direction, JList list, JScrollPane scrollPane) {
		// Already scrolling
		if (autoScrolling) {
			autoscrollTimer.stop();
		}

		// Start autoscrolling
		autoScrolling = true;

		Point listPoint = SwingUtilities.convertPoint(scrollPane, new Point(1, 1), list);

		int listTop = list.locationToIndex(listPoint);

		Dimension size = scrollPane.getSize();

		// Point near the bottom of the scroll pane
		Point p = SwingUtilities.convertPoint(scrollPane, new Point(1, (size.height - 1) - 2), list);

		int listBottom = list.locationToIndex(p);
		scrollDirection = direction;
		if (direction == DropDownSelectionViewUtils.SCROLL_DIRECTION_UP) {
			list.setSelectedIndex(listTop);
		}
		else if (direction == DropDownSelectionViewUtils.SCROLL_DIRECTION_DOWN) {
			list.setSelectedIndex(listBottom);

		}

		autoscrollTimer = new Timer(DELAY, new DropDownSelectionViewAutoScrollActionListener(list, direction));
		autoscrollTimer.start();
	}

	public void stopAutoScrolling() {
		autoScrolling = false;
		if (autoscrollTimer == null) {
			return;
		}

		autoscrollTimer.stop();
		autoscrollTimer = null;
	}
}
