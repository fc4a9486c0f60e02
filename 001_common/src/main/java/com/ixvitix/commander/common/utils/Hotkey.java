/*
 * Pairs a name, a key stroke and a Swing action, and builds string keys that match a KeyEvent to a
 * Hotkey. Both comparisonKey overloads reduce their input to shift, alt and ctrl flags plus the
 * key code through keyFromModifiersAndKeyCode. A map keyed by comparisonKey(hotkey) can therefore
 * be looked up with comparisonKey(event).
 */
package com.ixvitix.commander.common.utils;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class Hotkey {
	public final String name;
	public final KeyStroke keyStroke;
	public final Action action;

	public Hotkey(String key,
			KeyStroke keyStroke,
			Action action) {
		this.name = key;
		this.keyStroke = keyStroke;
		this.action = action;
	}

	@Override
	public String toString() {
		return "Hotkey: " + name;
	}

	public static String comparisonKey(Hotkey hotkey) {
		// Only shift, alt and ctrl are tested, so strokes that differ only in meta or alt-graph
		// give the same key.
		boolean isShift = (hotkey.keyStroke.getModifiers() & KeyEvent.SHIFT_DOWN_MASK) != 0;
		boolean isAlt = (hotkey.keyStroke.getModifiers() & KeyEvent.ALT_DOWN_MASK) != 0;
		boolean isCtrl = (hotkey.keyStroke.getModifiers() & KeyEvent.CTRL_DOWN_MASK) != 0;

		return keyFromModifiersAndKeyCode(isShift,
				isAlt,
				isCtrl,
				hotkey.keyStroke.getKeyCode());
	}

	public static String comparisonKey(KeyEvent keyEvent) {
		return keyFromModifiersAndKeyCode(keyEvent.isShiftDown(),
				keyEvent.isAltDown(),
				keyEvent.isControlDown(),
				keyEvent.getKeyCode());
	}

	public static String keyFromModifiersAndKeyCode(boolean isShift,
			boolean isAlt,
			boolean isCtrl,
			int keycode) {
		StringBuilder sb = new StringBuilder();
		sb.append(isShift);
		sb.append('-');
		sb.append(isAlt);
		sb.append('-');
		sb.append(isCtrl);
		sb.append('-');
		// For example, Ctrl+S gives "false-false-true-83", with 83 being KeyEvent.VK_S.
		sb.append(keycode);
		return sb.toString();
	}
}
