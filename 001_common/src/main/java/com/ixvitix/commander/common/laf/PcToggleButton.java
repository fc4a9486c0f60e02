package com.ixvitix.commander.common.laf;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * This class is like a {@link JToggleButton} but has custom borders.
 */
public class PcToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public PcToggleButton() {
		
	}

	/**
	 * Constructor.
	 * @param icon icon
	 */
	public PcToggleButton(Icon icon) {
		super(icon);
	}

	/**
	 * Constructor.
	 * @param icon icon
	 * @param selected state
	 */
	public PcToggleButton(Icon icon, boolean selected) {
		super(icon, selected);
	}

	/**
	 * Constructor.
	 * @param text text
	 */
	public PcToggleButton(String text) {
		super(text);
	}

	/**
	 * Constructor.
	 * @param text text
	 * @param selected state
	 */
	public PcToggleButton(String text, boolean selected) {
		super(text, selected);
	}

	/**
	 * Constructor.
	 * @param a action
	 */
	public PcToggleButton(Action a) {
		super(a);
	}

	/**
	 * Constructor.
	 * @param text text
	 * @param icon icon
	 */
	public PcToggleButton(String text, Icon icon) {
		super(text, icon);
	}

	/**
	 * Constructor.
	 * @param text text
	 * @param icon icon
	 * @param selected state
	 */
	public PcToggleButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}

	@Override
	protected void init(String text, Icon icon) {
		// The border is set in init, before the superclass initialization, so every constructor
		// gets it, including those taking a selected state.
		setBorder(PcButtonBorder.getInstance());
		super.init(text, icon);
	}

}
