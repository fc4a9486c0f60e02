/*
 * Shows and edits four deletion-confirmation settings of CueConfiguration as combo boxes of
 * DeletionConfirmationMode, laid out as label/combo pairs in a titled two-row grid. A caller
 * constructs the panel, then calls load to copy the configuration's modes into the boxes and store
 * to write the selected modes back. Both methods handle the same four settings. When a controller
 * is given, any selection change in a box calls its changed method. All fonts come from getFont,
 * which prefers the FontConfiguration found in the default Lookup.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.configuration.DeletionConfirmationMode;
import com.ixvitix.commander.core.util.EnumComboBoxRenderer;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Transient;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class CueConfirmationOptionsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Receives changed() calls from the combo listeners. It is null when the panel is built with
	 * the no-argument constructor, and then no listeners are attached.
	 */
	private final AbstractOptionsPanelController controller;
	/**
	 * Looked up once in the constructor. It is null when no FontConfiguration is registered, and
	 * getFont then falls back to the inherited font.
	 */
	private final FontConfiguration fontConfiguration;

	private JLabel confirmCseDeleteModeLabel;
	private JComboBox confirmCseDeleteModeComboBox;
	private JLabel confirmCueContentDeleteModeLabel;
	private JComboBox confirmCueContentDeleteModeComboBox;
	private JLabel confirmCueStackDeleteModeLabel;
	private JComboBox confirmCueStackDeleteModeComboBox;
	private JLabel confirmCueDeleteModeLabel;
	private JComboBox confirmCueDeleteModeComboBox;

	@Override
	@Transient
	public Font getFont() {
		if (fontConfiguration != null) {
			return fontConfiguration.getDefaultFont();
		}
		return super.getFont();
	}

	/**
	 * Builds the panel without a controller, so selection changes are not reported anywhere.
	 */
	public CueConfirmationOptionsPanel() {
		this(null);
	}

	public CueConfirmationOptionsPanel(final AbstractOptionsPanelController controller) {
		this.controller = controller;
		// Must run before initComponents, which calls getFont for every component it creates.
		fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);

		initComponents();

		// All four boxes share one listener instance. It ignores the event and only signals that
		// something changed.
		if (controller != null) {
			final ActionListener comboListener = (ActionEvent e) -> {
				this.controller.changed();
			};
			confirmCueDeleteModeComboBox.addActionListener(comboListener);
			confirmCueContentDeleteModeComboBox.addActionListener(comboListener);
			confirmCueStackDeleteModeComboBox.addActionListener(comboListener);
			confirmCseDeleteModeComboBox.addActionListener(comboListener);
		}
	}

	/**
	 * Selects each configured mode in its box. Every non-null mode is present because each model
	 * holds all of DeletionConfirmationMode.values(). Selecting can fire the boxes' action
	 * listeners, so with a controller attached, loading may itself call changed().
	 */
	void load(final CueConfiguration cueConfiguration) {
		confirmCueDeleteModeComboBox.setSelectedItem(cueConfiguration.getConfirmCueDeleteMode());
		confirmCueContentDeleteModeComboBox.setSelectedItem(cueConfiguration.getConfirmCueContentDeleteMode());
		confirmCueStackDeleteModeComboBox.setSelectedItem(cueConfiguration.getConfirmCueStackDeleteMode());
		confirmCseDeleteModeComboBox.setSelectedItem(cueConfiguration.getConfirmCseDeleteMode());
	}

	/**
	 * Writes the current selections back in the same order as load. The casts hold because the
	 * models contain only DeletionConfirmationMode constants. A box with no selection would pass
	 * null to its setter.
	 */
	void store(final CueConfiguration cueConfiguration) {
		cueConfiguration.setConfirmCueDeleteMode((DeletionConfirmationMode) confirmCueDeleteModeComboBox.getSelectedItem());
		cueConfiguration.setConfirmCueContentDeleteMode((DeletionConfirmationMode) confirmCueContentDeleteModeComboBox.getSelectedItem());
		cueConfiguration.setConfirmCueStackDeleteMode((DeletionConfirmationMode) confirmCueStackDeleteModeComboBox.getSelectedItem());
		cueConfiguration.setConfirmCseDeleteMode((DeletionConfirmationMode) confirmCseDeleteModeComboBox.getSelectedItem());
	}

	/**
	 * Creates the four label/combo pairs and places them in a GridBagLayout of 2 rows by 4
	 * columns. Row 0 holds the cue and cue-content pairs, and row 1 holds the cue-stack and Cse
	 * pairs. Labels go in columns 0 and 2, boxes in columns 1 and 3.
	 */
	private void initComponents() {
		confirmCueDeleteModeLabel = new JLabel();
		confirmCueDeleteModeComboBox = new JComboBox<DeletionConfirmationMode>();
		confirmCueContentDeleteModeLabel = new JLabel();
		confirmCueContentDeleteModeComboBox = new JComboBox<DeletionConfirmationMode>();
		confirmCueStackDeleteModeLabel = new JLabel();
		confirmCueStackDeleteModeComboBox = new JComboBox<DeletionConfirmationMode>();
		confirmCseDeleteModeLabel = new JLabel();
		confirmCseDeleteModeComboBox = new JComboBox<DeletionConfirmationMode>();

		// The title text comes from the package's resource bundle under this key. The border uses
		// getFont so the title matches the components.
		setBorder(BorderFactory.createTitledBorder(null,
				NbBundle.getMessage(CueConfirmationOptionsPanel.class, "CueConfirmationOptionsPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, getFont()));
		setLayout(new GridBagLayout());

		confirmCueDeleteModeLabel.setFont(getFont());
		// Mnemonics.setLocalizedText removes an ampersand marker from the bundle text and uses the
		// following character as the label's mnemonic.
		Mnemonics.setLocalizedText(confirmCueDeleteModeLabel,
				NbBundle.getMessage(CueConfirmationOptionsPanel.class, "CueConfirmationOptionsPanel.confirmCueDeleteModeLabel.text"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// Labels get weight 0.25 and boxes get 1.0, so the row's weights total 2.5. Of any extra
		// width, each box gets 1.0/2.5 = 40% and each label gets 0.25/2.5 = 10%.
		gridBagConstraints.weightx = 0.25;
		add(confirmCueDeleteModeLabel, gridBagConstraints);

		confirmCueDeleteModeComboBox.setFont(getFont());
		// The model lists every mode in declaration order. The renderer receives the enum class, a
		// key prefix and the same values, and draws each entry from them.
		confirmCueDeleteModeComboBox.setModel(new DefaultComboBoxModel<DeletionConfirmationMode>(DeletionConfirmationMode.values()));
		confirmCueDeleteModeComboBox.setRenderer(new EnumComboBoxRenderer(DeletionConfirmationMode.class,
				"DeletionConfirmationMode", DeletionConfirmationMode.values()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		// A 10-pixel left gap separates each box from its label.
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(confirmCueDeleteModeComboBox, gridBagConstraints);

		confirmCueContentDeleteModeLabel.setFont(getFont());
		Mnemonics.setLocalizedText(confirmCueContentDeleteModeLabel,
				NbBundle.getMessage(CueConfirmationOptionsPanel.class, "CueConfirmationOptionsPanel.confirmCueContentDeleteModeLabel.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.25;
		// The 20-pixel left inset separates the second pair from the first box.
		gridBagConstraints.insets = new Insets(0, 20, 0, 0);
		add(confirmCueContentDeleteModeLabel, gridBagConstraints);

		confirmCueContentDeleteModeComboBox.setFont(getFont());
		confirmCueContentDeleteModeComboBox
				.setModel(new DefaultComboBoxModel<DeletionConfirmationMode>(DeletionConfirmationMode.values()));
		confirmCueContentDeleteModeComboBox.setRenderer(new EnumComboBoxRenderer(DeletionConfirmationMode.class,
				"DeletionConfirmationMode", DeletionConfirmationMode.values()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(confirmCueContentDeleteModeComboBox, gridBagConstraints);

		confirmCueStackDeleteModeLabel.setFont(getFont());
		Mnemonics.setLocalizedText(confirmCueStackDeleteModeLabel,
				NbBundle.getMessage(CueConfirmationOptionsPanel.class, "CueConfirmationOptionsPanel.confirmCueStackDeleteModeLabel.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.25;
		// Row 1 adds a 4-pixel top inset to space it from row 0. Its left insets repeat row 0's,
		// so the columns line up.
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		add(confirmCueStackDeleteModeLabel, gridBagConstraints);

		confirmCueStackDeleteModeComboBox.setFont(getFont());
		confirmCueStackDeleteModeComboBox.setModel(new DefaultComboBoxModel<DeletionConfirmationMode>(DeletionConfirmationMode.values()));
		confirmCueStackDeleteModeComboBox.setRenderer(new EnumComboBoxRenderer(DeletionConfirmationMode.class,
				"DeletionConfirmationMode", DeletionConfirmationMode.values()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 10, 0, 0);
		add(confirmCueStackDeleteModeComboBox, gridBagConstraints);

		confirmCseDeleteModeLabel.setFont(getFont());
		Mnemonics.setLocalizedText(confirmCseDeleteModeLabel,
				NbBundle.getMessage(CueConfirmationOptionsPanel.class, "CueConfirmationOptionsPanel.confirmCseDeleteModeLabel.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.25;
		gridBagConstraints.insets = new Insets(4, 20, 0, 0);
		add(confirmCseDeleteModeLabel, gridBagConstraints);

		confirmCseDeleteModeComboBox.setFont(getFont());
		confirmCseDeleteModeComboBox.setModel(new DefaultComboBoxModel<DeletionConfirmationMode>(DeletionConfirmationMode.values()));
		confirmCseDeleteModeComboBox.setRenderer(new EnumComboBoxRenderer(DeletionConfirmationMode.class,
				"DeletionConfirmationMode", DeletionConfirmationMode.values()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 10, 0, 0);
		add(confirmCseDeleteModeComboBox, gridBagConstraints);
	}
}
