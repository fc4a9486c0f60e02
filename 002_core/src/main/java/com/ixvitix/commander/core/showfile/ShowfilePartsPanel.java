/*
 * Swing panel where the user picks which showfile parts to process. It shows a label above five
 * check boxes (control model, media library, cue system, macros, calibration), all selected at
 * first. The constructor can hide the macro and calibration boxes. getParts turns the current
 * selections into a ShowfilePartsToProcess. Texts, mnemonics and the calibration tool tip come
 * from the class's resource bundle through the NetBeans platform helpers, and GroupLayout stacks
 * everything in one column.
 */
package com.ixvitix.commander.core.showfile;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for selecting showfile parts (subviews) to process when loading/importing a showfile.
 */
public class ShowfilePartsPanel extends JPanel {

	/**
	 * Visibility choices passed to the constructor, kept as given and applied to the two optional
	 * boxes.
	 */
	private final boolean showMacroPart;
	private final boolean showCalibrationPart;

	public ShowfilePartsPanel(boolean showMacroPart, boolean showCalibrationPart) {
		// Must run first because it creates the check boxes, which are still null when the
		// setVisible calls below run.
		initComponents();
		this.showMacroPart = showMacroPart;
		this.showCalibrationPart = showCalibrationPart;

		// A hidden box keeps its initial selected state, so getParts still reports true for it.
		macroCheckBox.setVisible(showMacroPart);
		calibrationCheckBox.setVisible(showCalibrationPart);
	}

	/**
	 * Builds a new object on each call from the current selections, in the constructor order:
	 * control model, media library, cue system, macros, calibration.
	 */
	public ShowfilePartsToProcess getParts() {
		return new ShowfilePartsToProcess(
				controlModelCheckBox.isSelected(),
				mediaLibraryCheckBox.isSelected(),
				cueSystemCheckBox.isSelected(),
				macroCheckBox.isSelected(),
				calibrationCheckBox.isSelected());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		// All components are created before any of them is configured or added to the layout.
		label = new JLabel();
		controlModelCheckBox = new JCheckBox();
		mediaLibraryCheckBox = new JCheckBox();
		cueSystemCheckBox = new JCheckBox();
		macroCheckBox = new JCheckBox();
		calibrationCheckBox = new JCheckBox();

		// Each component takes the panel's own font, so the label and the boxes match it.
		label.setFont(getFont());
		// Text and mnemonic come from a bundle key made of the class name and the component name.
		org.openide.awt.Mnemonics.setLocalizedText(label, org.openide.util.NbBundle.getMessage(ShowfilePartsPanel.class, "ShowfilePartsPanel.label.text")); // NOI18N

		controlModelCheckBox.setFont(getFont());
		// Every box starts selected, so by default all parts are processed.
		controlModelCheckBox.setSelected(true);
		org.openide.awt.Mnemonics.setLocalizedText(controlModelCheckBox, org.openide.util.NbBundle.getMessage(ShowfilePartsPanel.class, "ShowfilePartsPanel.controlModelCheckBox.text")); // NOI18N

		mediaLibraryCheckBox.setFont(getFont());
		mediaLibraryCheckBox.setSelected(true);
		org.openide.awt.Mnemonics.setLocalizedText(mediaLibraryCheckBox, org.openide.util.NbBundle.getMessage(ShowfilePartsPanel.class, "ShowfilePartsPanel.mediaLibraryCheckBox.text")); // NOI18N

		cueSystemCheckBox.setFont(getFont());
		cueSystemCheckBox.setSelected(true);
		org.openide.awt.Mnemonics.setLocalizedText(cueSystemCheckBox, org.openide.util.NbBundle.getMessage(ShowfilePartsPanel.class, "ShowfilePartsPanel.cueSystemCheckBox.text")); // NOI18N

		macroCheckBox.setFont(getFont());
		macroCheckBox.setSelected(true);
		org.openide.awt.Mnemonics.setLocalizedText(macroCheckBox, org.openide.util.NbBundle.getMessage(ShowfilePartsPanel.class, "ShowfilePartsPanel.macroCheckBox.text")); // NOI18N
		// Clicks are routed to the handler method below; the selection itself is read later by
		// getParts, not in the handler.
		macroCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				macroCheckBoxActionPerformed(evt);
			}
		});

		calibrationCheckBox.setFont(getFont());
		calibrationCheckBox.setSelected(true);
		org.openide.awt.Mnemonics.setLocalizedText(calibrationCheckBox, org.openide.util.NbBundle.getMessage(ShowfilePartsPanel.class, "ShowfilePartsPanel.calibrationCheckBox.text")); // NOI18N
		calibrationCheckBox.setToolTipText(org.openide.util.NbBundle.getMessage(ShowfilePartsPanel.class, "ShowfilePartsPanel.calibrationCheckBox.toolTipText")); // NOI18N
		// Aligns the calibration box's icon and text to the top of its bounds.
		calibrationCheckBox.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		calibrationCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				calibrationCheckBoxActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// A leading container gap that can grow without limit takes all spare width, so the column
		// sits at the trailing edge with each item left-aligned inside it. The order here does not
		// set the on-screen order.
		layout.setHorizontalGroup(
						layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(layout.createSequentialGroup()
																		.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																		.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																						.addComponent(macroCheckBox)
																						.addComponent(cueSystemCheckBox)
																						.addComponent(label)
																						.addComponent(controlModelCheckBox)
																						.addComponent(mediaLibraryCheckBox)
																						.addComponent(calibrationCheckBox))));
		// Vertically there is an 8 pixel top gap, then the label and boxes in this order with
		// related gaps between them. A growing bottom gap absorbs extra height and keeps the stack
		// at the top.
		layout.setVerticalGroup(
						layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(layout.createSequentialGroup()
																		.addGap(8, 8, 8)
																		.addComponent(label)
																		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(controlModelCheckBox)
																		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(mediaLibraryCheckBox)
																		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(cueSystemCheckBox)
																		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(macroCheckBox)
																		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(calibrationCheckBox)
																		.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}// </editor-fold>//GEN-END:initComponents

	private void macroCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_macroCheckBoxActionPerformed
	}//GEN-LAST:event_macroCheckBoxActionPerformed

	private void calibrationCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_calibrationCheckBoxActionPerformed
	}//GEN-LAST:event_calibrationCheckBoxActionPerformed
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JCheckBox calibrationCheckBox;
	private JCheckBox controlModelCheckBox;
	private JCheckBox cueSystemCheckBox;
	private JLabel label;
	private JCheckBox macroCheckBox;
	private JCheckBox mediaLibraryCheckBox;
	// End of variables declaration//GEN-END:variables
}
