/*
 * Wraps a delegate mouse listener and records, in a MutableBoolean shared with the paired motion
 * listener, whether the last press was discarded. Left releases and clicks are dropped while that
 * flag is set. Enter and exit events always pass through.
 */
package com.ixvitix.commander.common.laf.swing;

import com.ixvitix.commander.common.utils.GuiUtils;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.mutable.MutableBoolean;

class CustomComboPopupMouseListener implements MouseListener {

		private final MouseListener delegate;
		private final MutableBoolean discardedMousePress;
		
		CustomComboPopupMouseListener(MouseListener delegate, MutableBoolean discardedMousePress){
			this.delegate = delegate;
			this.discardedMousePress = discardedMousePress;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// left presses with a function key held are swallowed, together with the events that follow them
			boolean discardMousePress = SwingUtilities.isLeftMouseButton(e)
					&& GuiUtils.isAnyFunctionKeyHeld(e);
			// Written on every press of any button, so a plain left press or a right press clears
			// a flag left by an earlier discarded press; for example, left with a function key
			// sets true, and a right press then sets false.
			discardedMousePress.setValue(discardMousePress);
			if (discardMousePress) {
				return;
			}
			delegate.mousePressed(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// Only left events are dropped, so a right release after a discarded left press still
			// reaches the delegate.
			final boolean discardThisEvent = SwingUtilities.isLeftMouseButton(e)
					&& discardedMousePress.isTrue();
			if (discardThisEvent) {
				return;
			}
			delegate.mouseReleased(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			final boolean discardThisEvent = SwingUtilities.isLeftMouseButton(e)
					&& discardedMousePress.isTrue();
			if (discardThisEvent) {
				return;
			}
			delegate.mouseClicked(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			delegate.mouseEntered(e);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			delegate.mouseExited(e);
		}
	}
