/*
 * Edits one diagnostics option, whether heap dumps are included, through a combo box listing every
 * YesNoAsk constant. load and store copy that choice to and from a LoggingConfiguration, with
 * store casting the selection back to YesNoAsk. The constructor builds the form before attaching
 * listeners, and when a controller is given, any action event on the combo box calls its changed()
 * method. A second label sits under the first on its own row, and a filler to the right takes part
 * of the spare width.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.api.util.YesNoAsk;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.LoggingConfiguration;
import com.ixvitix.commander.core.util.EnumComboBoxRenderer;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.beans.Transient;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticsLoggingOptionsPanel extends javax.swing.JPanel {

	private static final Logger log = LoggerFactory.getLogger(DiagnosticsLoggingOptionsPanel.class);
	
	private static final long serialVersionUID = 1L;
	private final AbstractOptionsPanelController controller;
	private final FontConfiguration fontConfiguration;
	
	/**
	 * Returns the inherited font while fontConfiguration is null. That happens during the
	 * superclass constructor and when no FontConfiguration is registered in the Lookup.
	 */
	@Override
	@Transient
	public Font getFont() {
		// override this to have the nicer font defined in FontConfiguration as the default font
		if( fontConfiguration != null)
			return fontConfiguration.getDefaultFont();
		else
			return super.getFont();
	}
	
	public DiagnosticsLoggingOptionsPanel() {
		this( null);
	}

	public DiagnosticsLoggingOptionsPanel( final AbstractOptionsPanelController controller) {
		this.controller = controller;
		this.fontConfiguration = Lookup.getDefault().lookup( FontConfiguration.class);

		initComponents();
		
		// listen to changes in form fields and call controller.changed()
		if( controller != null) {
			// This is attached only when a controller exists. With the no-argument constructor,
			// selection changes are reported to nobody.
			final ActionListener comboListener = e -> this.controller.changed();
			this.heapdumpsComboBox.addActionListener( comboListener);
		}
	}

	void load( final LoggingConfiguration configuration) {
		// The model holds all YesNoAsk values, so any constant the configuration returns matches
		// an entry.
		YesNoAsk diagnosticsIncludeHeapdumps = configuration.isDiagnosticsIncludeHeapdumps();
		this.heapdumpsComboBox.setSelectedItem( diagnosticsIncludeHeapdumps);
	}

	void store( final LoggingConfiguration configuration) {
		// The cast holds because the model contains only YesNoAsk constants.
		configuration.setDiagnosticsIncludeHeapdumps( (YesNoAsk)this.heapdumpsComboBox.getSelectedItem());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    heapdumpsLabel = new javax.swing.JLabel();
    heapdumpsComboBox = new javax.swing.JComboBox<>();
    filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));
    heapdumpsLabel2 = new javax.swing.JLabel();

    setBorder(javax.swing.BorderFactory.createTitledBorder(
        null,
        NbBundle.getMessage(DiagnosticsLoggingOptionsPanel.class, "DiagnosticsLoggingOptionsPanel.border.title"), //$NON-NLS-1$
        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
        javax.swing.border.TitledBorder.DEFAULT_POSITION,
        getFont()));
    setLayout(new java.awt.GridBagLayout());

    // Neither this label nor the combo box is given getFont(), so they keep their look-and-feel
    // fonts, while the border uses getFont().
    org.openide.awt.Mnemonics.setLocalizedText(heapdumpsLabel, NbBundle.getMessage(DiagnosticsLoggingOptionsPanel.class, "DiagnosticsLoggingOptionsPanel.heapdumpsLabel.text")); // NOI18N
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    // Layout starts at column 2. Columns 0 and 1 hold nothing, so GridBagLayout gives them no
    // width.
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
    add(heapdumpsLabel, gridBagConstraints);

    heapdumpsComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(YesNoAsk.values()));
    heapdumpsComboBox.setRenderer(new EnumComboBoxRenderer(LoggingConfiguration.class, "YesNoAsk", YesNoAsk.values()));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 8, 0, 0);
    add(heapdumpsComboBox, gridBagConstraints);

    // The filler in column 10 and the combo box column both carry weightx 1.0, so extra width is
    // split between those two columns. The combo box has no fill, so it keeps its preferred size
    // at the west edge of its widened column.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 10;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    add(filler1, gridBagConstraints);

    // The second label goes in row 1, directly under the first label, with the same column and
    // left inset.
    org.openide.awt.Mnemonics.setLocalizedText(heapdumpsLabel2, NbBundle.getMessage(DiagnosticsLoggingOptionsPanel.class, "DiagnosticsLoggingOptionsPanel.heapdumpsLabel2.text")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
    add(heapdumpsLabel2, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.Box.Filler filler1;
  private javax.swing.JComboBox heapdumpsComboBox;
  private javax.swing.JLabel heapdumpsLabel;
  private javax.swing.JLabel heapdumpsLabel2;
  // End of variables declaration//GEN-END:variables
}
