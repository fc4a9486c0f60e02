/*
 * Builds at most one wrapping mouse listener and one wrapping motion listener. Both are bound to
 * the same press flag, so they agree on which left gesture is being discarded. Each wrapper is
 * fixed to the first delegate it was built around and is returned again on later calls.
 */
package com.ixvitix.commander.common.laf.swing;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import org.apache.commons.lang3.mutable.MutableBoolean;

class CustomComboPopupMouseListenerPair {

		// shared between the mouse and motion listener of this pair
		private final MutableBoolean discardedMousePress = new MutableBoolean();
		
		private MouseListener mouseListener;
		private MouseMotionListener mouseMotionListener;
		
		private MouseListener mouseListenerDelegate;
		private MouseMotionListener mouseMotionListenerDelegate;
		
		public MouseListener createOrGetMouseListener(MouseListener delegate) {
			if (mouseListener == null) {
				mouseListenerDelegate = delegate;
				mouseListener = new CustomComboPopupMouseListener(delegate, discardedMousePress);
			} else if (mouseListenerDelegate != delegate) {
				throw new IllegalArgumentException("This pair is already committed to mouse delegate ["
						+ mouseListenerDelegate + "]");
			}
			return mouseListener;
		}
		
		public MouseMotionListener createOrGetMouseMotionListener(MouseMotionListener delegate) {
			if (mouseMotionListener == null) {
				mouseMotionListenerDelegate = delegate;
				mouseMotionListener = new CustomComboPopupMouseMotionListener(delegate, discardedMousePress);
			} else if (mouseMotionListenerDelegate != delegate) {
				throw new IllegalArgumentException("This pair is already committed to mouse motion delegate ["
						+ mouseMotionListenerDelegate + "]");
			}
			return mouseMotionListener;
		}
		
	}
