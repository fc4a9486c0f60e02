/*
 * Combo box popup that wraps the mouse and motion listeners Swing's BasicComboPopup installs, so
 * that a left press can be swallowed before the popup sees it. The combo box listeners and the
 * popup list listeners come from two separate listener pairs, so each side keeps its own press
 * flag. Each create method first builds the superclass listener and hands it to its pair as the
 * delegate to wrap.
 */
package com.ixvitix.commander.common.laf.swing;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomComboPopup extends BasicComboPopup {
	
		private static final long serialVersionUID = 1L;
		private static final Logger log = LoggerFactory.getLogger(CustomComboPopup.class);
		
		private CustomComboPopupMouseListenerPair boxListenerPair;
		private CustomComboPopupMouseListenerPair listListenerPair;
		
		public CustomComboPopup(JComboBox<Object> combo) {
			super(combo);
		}
		
		@Override
		protected MouseListener createMouseListener() {
			MouseListener originalMouseListener = super.createMouseListener();
			return getBoxListenerPair().createOrGetMouseListener(originalMouseListener);
		}
		
		@Override
		protected MouseMotionListener createMouseMotionListener() {
			MouseMotionListener originalMotionListener = super.createMouseMotionListener();
			return getBoxListenerPair().createOrGetMouseMotionListener(originalMotionListener);
		}
		
		@Override
		protected MouseListener createListMouseListener() {
			MouseListener originalListMouseListener = super.createMouseListener();
			return getListListenerPair().createOrGetMouseListener(originalListMouseListener);
		}
		
		@Override
		protected MouseMotionListener createListMouseMotionListener() {
			MouseMotionListener originalListMotionListener = super.createListMouseMotionListener();
			return getListListenerPair().createOrGetMouseMotionListener(originalListMotionListener);
		}
		
		/**
		 * The pairs are created lazily, not by field initializers, because BasicComboPopup's
		 * constructor already calls the create methods before initializers of this class would
		 * run; every later create call reuses the same pair.
		 */
		private CustomComboPopupMouseListenerPair getBoxListenerPair() {
			if (boxListenerPair == null){
				boxListenerPair = new CustomComboPopupMouseListenerPair();
			}
			return boxListenerPair;
		}
		
		private CustomComboPopupMouseListenerPair getListListenerPair() {
			if (listListenerPair == null){
				listListenerPair = new CustomComboPopupMouseListenerPair();
			}
			return listListenerPair;
		}
}
