/*
 * Placeholder panel with a single centred label saying the server lacks VIOSO calibration; the top
 * component shows it on its "noSupport" card when the project's control model has no VIOSO
 * control.
 */
package com.ixvitix.commander.vioso.control;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;

public class NotViosoProjectPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JLabel label;

	public NotViosoProjectPanel() {
		initComponents();
	}
	
	private void initComponents() {
		label = new JLabel();

		setLayout(new GridBagLayout());

		label.setHorizontalAlignment(SwingConstants.CENTER);
		Mnemonics.setLocalizedText(label, "VIOSO calibration not supported by the server");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		add(label, gridBagConstraints);
	}
}
