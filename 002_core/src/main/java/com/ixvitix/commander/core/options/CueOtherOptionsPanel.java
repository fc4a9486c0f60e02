/*
 * Shows five boolean cue settings of CueConfiguration as check boxes in a titled GridBagLayout
 * panel. load copies each setting into its box, and store copies the box states back; both cover
 * the same five settings. With a controller, toggling any box calls its changed method. Fonts come
 * from getFont, which prefers the FontConfiguration from the default Lookup.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.CueConfiguration;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Transient;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class CueOtherOptionsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Target of the check-box listener. It is null with the no-argument constructor, which leaves
	 * the boxes without listeners.
	 */
	private final AbstractOptionsPanelController controller;
	private final FontConfiguration fontConfiguration;

	private JCheckBox autoActivateNewCueCheckBox;
	private JCheckBox autoActivateNewStackCheckBox;
	private JCheckBox autoStartProgrammerRecordingCheckBox;
	private JCheckBox promptForCueNameCheckBox;
	private JCheckBox promptForCueStackNameCheckBox;

	@Override
	@Transient
	public Font getFont() {
		if (fontConfiguration != null) {
			return fontConfiguration.getDefaultFont();
		}
		return super.getFont();
	}

	public CueOtherOptionsPanel() {
		this(null);
	}

	public CueOtherOptionsPanel(final AbstractOptionsPanelController controller) {
		this.controller = controller;
		// Assigned before initComponents so the getFont calls there can use it.
		fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);

		initComponents();

		if (controller != null) {
			// An ItemListener fires on both selection and deselection. The event itself is
			// ignored.
			final ItemListener checkBoxListener = (ItemEvent e) -> {
				this.controller.changed();
			};
			promptForCueNameCheckBox.addItemListener(checkBoxListener);
			promptForCueStackNameCheckBox.addItemListener(checkBoxListener);
			autoActivateNewCueCheckBox.addItemListener(checkBoxListener);
			autoActivateNewStackCheckBox.addItemListener(checkBoxListener);
			autoStartProgrammerRecordingCheckBox.addItemListener(checkBoxListener);
		}
	}

	/**
	 * setSelected raises an ItemEvent only when a box's state actually changes. With a controller
	 * attached, loading values that differ from the current boxes therefore calls changed().
	 */
	void load(final CueConfiguration cueConfiguration) {
		promptForCueNameCheckBox.setSelected(cueConfiguration.isPromptForCueName());
		promptForCueStackNameCheckBox.setSelected(cueConfiguration.isPromptForCueStackName());
		autoActivateNewCueCheckBox.setSelected(cueConfiguration.isAutoActivateNewCue());
		autoActivateNewStackCheckBox.setSelected(cueConfiguration.isAutoActivateNewStack());
		autoStartProgrammerRecordingCheckBox.setSelected(cueConfiguration.isAutoStartProgrammerRecording());
	}

	/**
	 * A plain boolean copy. Every box always has a state, so there is no null case here.
	 */
	void store(final CueConfiguration cueConfiguration) {
		cueConfiguration.setPromptForCueName(promptForCueNameCheckBox.isSelected());
		cueConfiguration.setPromptForCueStackName(promptForCueStackNameCheckBox.isSelected());
		cueConfiguration.setAutoActivateNewCue(autoActivateNewCueCheckBox.isSelected());
		cueConfiguration.setAutoActivateNewStack(autoActivateNewStackCheckBox.isSelected());
		cueConfiguration.setAutoStartProgrammerRecording(autoStartProgrammerRecordingCheckBox.isSelected());
	}

	/**
	 * Places autoStartProgrammerRecording across both columns in row 0, the two name-prompt boxes
	 * in row 1 and the two auto-activate boxes in row 2. In rows 1 and 2 the cue box is on the
	 * left and the stack box on the right.
	 */
	private void initComponents() {
		autoStartProgrammerRecordingCheckBox = new JCheckBox();
		promptForCueNameCheckBox = new JCheckBox();
		promptForCueStackNameCheckBox = new JCheckBox();
		autoActivateNewCueCheckBox = new JCheckBox();
		autoActivateNewStackCheckBox = new JCheckBox();

		setBorder(BorderFactory.createTitledBorder(null,
				NbBundle.getMessage(CueOtherOptionsPanel.class, "CueOtherOptionsPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, getFont()));
		setLayout(new GridBagLayout());

		autoStartProgrammerRecordingCheckBox.setFont(getFont());
		Mnemonics.setLocalizedText(autoStartProgrammerRecordingCheckBox,
				NbBundle.getMessage(CueOtherOptionsPanel.class, "CueOtherOptionsPanel.autoStartProgrammerRecordingCheckBox.text"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Spans both columns so it sits above the two-column rows below.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		add(autoStartProgrammerRecordingCheckBox, gridBagConstraints);

		promptForCueNameCheckBox.setFont(getFont());
		Mnemonics.setLocalizedText(promptForCueNameCheckBox,
				NbBundle.getMessage(CueOtherOptionsPanel.class, "CueOtherOptionsPanel.promptForCueNameCheckBox.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// Row 1 sets the column weights to 0.2 and 0.8, so column 1 takes four times as much extra
		// width as column 0. Row 2 sets no weights and follows these columns.
		gridBagConstraints.weightx = 0.2;
		// The 12-pixel right inset keeps the left box clear of the right column, and row 2 repeats
		// it.
		gridBagConstraints.insets = new Insets(0, 0, 0, 12);
		add(promptForCueNameCheckBox, gridBagConstraints);

		promptForCueStackNameCheckBox.setFont(getFont());
		Mnemonics.setLocalizedText(promptForCueStackNameCheckBox,
				NbBundle.getMessage(CueOtherOptionsPanel.class, "CueOtherOptionsPanel.promptForCueStackNameCheckBox.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.8;
		add(promptForCueStackNameCheckBox, gridBagConstraints);

		autoActivateNewCueCheckBox.setFont(getFont());
		Mnemonics.setLocalizedText(autoActivateNewCueCheckBox,
				NbBundle.getMessage(CueOtherOptionsPanel.class, "CueOtherOptionsPanel.autoActivateNewCueCheckBox.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 12);
		add(autoActivateNewCueCheckBox, gridBagConstraints);

		autoActivateNewStackCheckBox.setFont(getFont());
		Mnemonics.setLocalizedText(autoActivateNewStackCheckBox,
				NbBundle.getMessage(CueOtherOptionsPanel.class, "CueOtherOptionsPanel.autoActivateNewStackCheckBox.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(autoActivateNewStackCheckBox, gridBagConstraints);

		// Gives the panel an accessible name from the resource bundle for assistive technologies.
		AccessibleContext accessibleContext = getAccessibleContext();
		accessibleContext
				.setAccessibleName(NbBundle.getMessage(CueOtherOptionsPanel.class, "CueOtherOptionsPanel.AccessibleContext.accessibleName"));
	}
}
