/*
 * Base Swing panel for the grid wizard sections. It uses a GridBagLayout and a one-pixel line
 * border whose title is drawn in the panel's font made bold. Subclasses lay out their children
 * with GridBagConstraints and pass each text field to configureGridWizardTextFieldDefaults, so all
 * fields share size, background and margins.
 */
package com.ixvitix.commander.core.display.grid;

import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class GridPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public GridPanel(String borderTitle) {

		Font font = this.getFont();
		font = font.deriveFont(Font.BOLD);

		GridBagLayout gridbag = new GridBagLayout();
		this.setLayout(gridbag);
		Border panelBorder = new LineBorder(LafConstants.PANEL_BORDER_COLOR, 1, false);

		TitledBorder border = BorderFactory.createTitledBorder(panelBorder, borderTitle, TitledBorder.LEFT,
				TitledBorder.TOP, font);
		this.setBorder(border);
	}

	public final Dimension gridWizardTextFieldDimension() {
		return new Dimension(45, 20);
	}

	public final Color gridWizardTextFieldBackground() {
		return LafConstants.VIEW_LABEL_NORMAL_BG_COLOR;
	}

	public final Insets gridWizardTextFieldDefaultInsets() {
		return new Insets(2, 2, 1, 1);
	}

	/**
	 * Returns a new Insets on each call. A caller may change the fields of the result without
	 * affecting later calls.
	 */
	public final Insets gridWizardPanelDefaultInsets() {
		return new Insets(1, 4, 2, 3);
	}

	/**
	 * Minimum and preferred size are both 45x20, so GridBagLayout has no smaller size to fall back
	 * to for these fields.
	 */
	public final void configureGridWizardTextFieldDefaults(JTextField textField) {
		textField.setMinimumSize(gridWizardTextFieldDimension());
		textField.setPreferredSize(gridWizardTextFieldDimension());
		textField.setBackground(gridWizardTextFieldBackground());
		textField.setMargin(gridWizardTextFieldDefaultInsets());
	}
}
