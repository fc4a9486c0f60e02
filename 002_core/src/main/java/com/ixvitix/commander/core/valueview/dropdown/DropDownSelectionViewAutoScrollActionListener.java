package com.ixvitix.commander.core.valueview.dropdown;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

/**
 * Timer callback that moves the list selection one row per tick toward the top or bottom.
 */
public class DropDownSelectionViewAutoScrollActionListener implements ActionListener {

	private final JList list;
	private final int direction;

	/**
	 * Create a new list autoscroller.
	 *
	 * @param list
	 *            the list from which the mouse listener was attached
	 */
	public DropDownSelectionViewAutoScrollActionListener(JList list, int direction) {
		this.direction = direction;
		this.list = list;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int limit; // The end of the list... start of list
		int step; // The step to increment size by
		switch (direction) {
			case DropDownSelectionViewUtils.SCROLL_DIRECTION_DOWN:
				limit = list.getModel().getSize() - 1;
				step = 1;
				break;
			case DropDownSelectionViewUtils.SCROLL_DIRECTION_UP:
				limit = 0;
				step = -1;
				break;
			// An unknown direction gives step 0, so the selection stays where it is.
			default:
				limit = 0;
				step = 0;
		}
		autoScroll(step, limit);
	}

	private void autoScroll(int step, int limit) {

		int index = list.getSelectedIndex();

		// On the end of the scroll
		if (index == limit) {
			return;
		}
		list.setSelectedIndex(index + step);
		list.ensureIndexIsVisible(index + step);
	}
}
