package com.ixvitix.commander.common.laf;

import com.ixvitix.api.error.ImplementationError;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * Custom border to be used with buttons.
 * <p>
 * This border checks the given button's model state and does different rendering depending on it.
 * <p>
 * Render state resolution order:<br>
 * <ol>
 * 	<li>selected</li>
 * 	<li>disabled</li>
 * 	<li>default (must be present as a button property)</li>
 * 	<li>normal (fallback)</li>
 * </ol>
 * This class could be only used with abstract buttons, because it uses additinoal button properties to check for its current state,
 * while border rendering.
 */
public class PcButtonBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;

	/**
	 * Default border to be used for normal state.
	 * <p>
	 * This states that the border is rendered at normal mode, not pressed or selected,
	 * if mouse is over it or not.
	 */
	private static final Border normalBorder = IxvitixLafConstants.DEFAULT_BUTTON_BORDER;

	/**
	 * Default border to be used for selected state.
	 * <p>
	 * This states that the button was pressed and is now selected.
	 */
	private static final Border selectedBorder = IxvitixLafConstants.DEFAULT_BUTTON_BORDER_SELECTED;

	/**
	 * Default border to be used for disabled state.
	 * <p>
	 * This states that mouse click and any other user interaction is disabled with the underlaying button.
	 */
	private static final Border disabledBorder = IxvitixLafConstants.DEFAULT_BUTTON_BORDER_DISABLED;

	/**
	 * Border to be used for the default button state.
	 */
	private static final Border defaultBorder = IxvitixLafConstants.DEFAULT_BUTTON_BORDER_DEFAULT;

	/**
	 * Singleton instance.
	 */
	private static final PcButtonBorder instance;

	/**
	 * Static initializer.
	 */
	static {
		//create a test instance of jbutton that can be used to get actual border insets
		JButton testBaloonButton = new JButton();

		// The insets are measured once, against a plain JButton, when the class is loaded.
		Insets normalInsets = normalBorder.getBorderInsets(testBaloonButton);
		Insets selectedInsets = selectedBorder.getBorderInsets(testBaloonButton);

		// Only the normal insets are ever reported, so a selected border with other insets would
		// paint outside the space laid out for it.
		if (!normalInsets.equals(selectedInsets)) {
			throw new ImplementationError("FIXME: button borders must have same insets or this class will break");
		}
		// This check runs only with assertions enabled, unlike the selected-border check above,
		// which always fails class loading.
		assert(disabledBorder.getBorderInsets(testBaloonButton).equals(normalInsets)) : "Disabled border invalid insets values";

		// Created after the checks, so a failed check leaves no instance and the class cannot be
		// initialized.
		instance = new PcButtonBorder();
	}

	/**
	 * Private constructor.
	 */
	private PcButtonBorder() {
		//nothing
	}

	/**
	 * Get singleton instance of this class.
	 * @return instance
	 */
	public static PcButtonBorder getInstance() {
		return instance;
	}

	/**
	 * Returns the insets of the border, taken from the normal border.
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		// All states share these insets, so switching state never changes the button size.
		Insets i = normalBorder.getBorderInsets(c);

		return i;
	}

	/**
	 * Reinitialize the insets parameter with this Border's current Insets. Returns the insets instance.
	 */
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		Insets i = normalBorder.getBorderInsets(c);
		// Fills the caller's instance to avoid allocation, as the two-argument contract allows.
		insets.set(i.top, i.left, i.bottom, i.right);
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,	int height) {
		// Any component that is not an AbstractButton fails here with ClassCastException.
		AbstractButton button = (AbstractButton) c;
		ButtonModel model = button.getModel();

		// Pressed counts as selected only while armed, so dragging off a pressed button shows the
		// normal border again.
		if (model.isSelected() || (model.isPressed() && model.isArmed())) {
			selectedBorder.paintBorder(c, g, x, y, width, height);
		} else if (!model.isEnabled()) {
			disabledBorder.paintBorder(c, g, x, y, width, height);
		} else if (button instanceof JButton) {
			JButton jButton = (JButton) button;
			if (jButton.isDefaultButton()) {
				defaultBorder.paintBorder(c, g, x, y, width, height);
			} else {
				normalBorder.paintBorder(c, g, x, y, width, height);
			}
		} else {
			normalBorder.paintBorder(c, g, x, y, width, height);
		}
	}
}
