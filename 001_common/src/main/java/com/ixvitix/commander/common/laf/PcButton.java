package com.ixvitix.commander.common.laf;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * This class is like a {@link JButton} but has custom borders.
 */
public class PcButton extends JButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public PcButton() {
		
	}

	/**
	 * Constructor.
	 * @param icon icon
	 */
	public PcButton(Icon icon) {
		super(icon);
	}

	/**
	 * Constructor.
	 * @param text text
	 */
	public PcButton(String text) {
		super(text);
	}

	/**
	 * Constructor.
	 * @param a action
	 */
	public PcButton(Action a) {
		super(a);
	}

	/**
	 * Constructor.
	 * @param text text
	 * @param icon icon
	 */
	public PcButton(String text, Icon icon) {
		super(text, icon);
	}
	
	@Override
	protected void init(String text, Icon icon) {
		// JButton constructors call init, so the border is set before the look and feel installs
		// its own; a later setBorder still replaces it.
		setBorder(PcButtonBorder.getInstance());
		super.init(text, icon);
	}

}
