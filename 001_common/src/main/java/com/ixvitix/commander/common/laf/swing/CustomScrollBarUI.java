/*
 * Metal scroll bar UI whose two arrow buttons are plain BasicArrowButtons, coloured from
 * IxvitixLafConstants and framed with the shared PcButtonBorder instead of Metal's own arrows. The
 * look and feel registers this class under ScrollBarUI, and createUI returns a new UI for each
 * scroll bar.
 */
package com.ixvitix.commander.common.laf.swing;

import com.ixvitix.commander.common.laf.PcButtonBorder;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.metal.MetalScrollBarUI;

public class CustomScrollBarUI extends MetalScrollBarUI {

	public static ComponentUI createUI(JComponent c) {
		return new CustomScrollBarUI();
	}
	
	@Override
	protected void installComponents() {
		super.installComponents();
	}
	
	@Override
	protected JButton createDecreaseButton(int orientation) {
		// The four colours are, in order, background, shadow, dark shadow and highlight; the
		// setBackground call below then replaces the background passed here.
		JButton button = new BasicArrowButton(orientation, 
				IxvitixLafConstants.DEFAULT_GRAY,
				IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER,
				IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER,
				IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER);
		button.setBackground(IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER);
		button.setBorder(PcButtonBorder.getInstance());
		return button;
	}
	
	@Override
	protected JButton createIncreaseButton(int orientation) {
		JButton button = new BasicArrowButton(orientation,
				IxvitixLafConstants.DEFAULT_GRAY,
				IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER,
				IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER,
				IxvitixLafConstants.DEFAULT_GRAY_BRIGHTER);
		button.setBackground(IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER);
		button.setBorder(PcButtonBorder.getInstance());
		return button;
	}
}
