/*
 * Registers arrays of hotkeys either on a component through GuiUtils.putInputAction, or only in a
 * given ActionMap keyed by each hotkey's name.
 */
package com.ixvitix.commander.common.utils;

import javax.swing.ActionMap;
import javax.swing.JComponent;

public class HotkeyUtils {
	private HotkeyUtils() {
	}

	public static void attachGlobalHotkeys(Hotkey[] hotkeys,
			JComponent component) {
		for(Hotkey hotkey : hotkeys) {
			GuiUtils.putInputAction(component, hotkey);
		}
	}

	public static void attachGlobalHotkeys(Hotkey[] hotkeys,
			ActionMap actionMap) {
		for(Hotkey hotkey : hotkeys) {
			// A later hotkey with the same name replaces the earlier action.
			actionMap.put(hotkey.name, hotkey.action);
		}
	}
}
