/*
 * Radio button whose four icons are looked up in UIManager on every call under fixed keys, so
 * icons set on the button itself are not used, and a key with no registered icon yields null.
 */
package com.ixvitix.commander.common.laf.swing;

import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class CustomRadioButton extends JRadioButton {

	@Override
	public Icon getIcon() {
		return UIManager.getIcon("radio");
	}

	@Override
	public Icon getSelectedIcon() {
		return UIManager.getIcon("radio.selected");
	}

	@Override
	public Icon getDisabledIcon() {
		return UIManager.getIcon("radio.disabled");
	}

	@Override
	public Icon getDisabledSelectedIcon() {
		return UIManager.getIcon("radio.selected.disabled");
	}
}
