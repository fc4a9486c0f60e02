/*
 * Motion listener wrapper that drops left-button drags while the shared flag says the press that
 * began them was discarded, and forwards moves and every other drag to the delegate. The flag is
 * only read here; the paired mouse listener sets it.
 */
package com.ixvitix.commander.common.laf.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.mutable.MutableBoolean;

class CustomComboPopupMouseMotionListener implements MouseMotionListener {
		
		private final MouseMotionListener delegate;
		private final MutableBoolean discardedMousePress;
		
		CustomComboPopupMouseMotionListener(MouseMotionListener delegate, MutableBoolean discardedMousePress){
			this.delegate = delegate;
			this.discardedMousePress = discardedMousePress;
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			final boolean discardThisEvent = SwingUtilities.isLeftMouseButton(e)
					&& discardedMousePress.isTrue();
			
			if (discardThisEvent) {
				return;
			}
			
			delegate.mouseDragged(e);
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			delegate.mouseMoved(e);
		}
	}
