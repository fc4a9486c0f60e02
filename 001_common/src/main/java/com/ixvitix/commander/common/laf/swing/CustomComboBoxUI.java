package com.ixvitix.commander.common.laf.swing;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Combo box UI that the look and feel names for "ComboBoxUI": the Metal one with the
 * {@link CustomComboPopup}.
 */
public class CustomComboBoxUI extends MetalComboBoxUI {

	/**
	 * Called by UIManager for each combo box; each one gets its own instance because the UI keeps
	 * state about its combo box.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new CustomComboBoxUI();
	}

	@Override
	protected ComboPopup createPopup() {
		return new CustomComboPopup(comboBox);
	}
}
