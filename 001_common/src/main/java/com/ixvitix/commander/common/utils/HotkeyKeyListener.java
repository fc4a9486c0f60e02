/*
 * Each key press is turned into a Hotkey.comparisonKey and looked up in hotkeyMap, so the map must
 * use that format for its keys. Presses with no matching entry, or whose action is disabled, are
 * ignored.
 */
package com.ixvitix.commander.common.utils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Fires the action of the hotkey bound to the pressed key combination, if it
 * is enabled.
 */
public class HotkeyKeyListener extends KeyAdapter {
	private static final Logger log = LoggerFactory.getLogger(HotkeyKeyListener.class);

	public final Map<String, Hotkey> hotkeyMap;

	public HotkeyKeyListener(Map<String, Hotkey> hotkeyMap) {
		this.hotkeyMap = hotkeyMap;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		String key = Hotkey.comparisonKey(e);

		Hotkey hotkey = hotkeyMap.get(key);

		if(hotkey != null) {
			if(hotkey.action.isEnabled()) {
				// The KeyEvent becomes the action event's source, and the hotkey's name becomes
				// its command string.
				hotkey.action.actionPerformed(new ActionEvent(e, ActionEvent.ACTION_PERFORMED, hotkey.name));
			}
		}
	}
}
