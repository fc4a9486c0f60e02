/*
 * Lets the user switch logging of outgoing and incoming data packets on or off through two check
 * boxes, which load and store copy to and from a LoggingConfiguration. The constructor builds the
 * form before attaching listeners. When a controller is given, both boxes share one item listener
 * that calls its changed() method. Fonts come from a FontConfiguration in the default Lookup when
 * one is registered.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.LoggingConfiguration;

import java.awt.Font;
import java.awt.event.ItemListener;
import java.beans.Transient;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class DataProtocolLoggingOptionsPanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;
	private final AbstractOptionsPanelController controller;
	private final FontConfiguration fontConfiguration;
	
	/**
	 * fontConfiguration is null while the superclass constructor runs, since field assignment
	 * follows super(), and also when no FontConfiguration is registered. The inherited font is
	 * returned in those cases.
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
	
	public DataProtocolLoggingOptionsPanel() {
		this( null);
	}

	public DataProtocolLoggingOptionsPanel( final AbstractOptionsPanelController controller) {
		this.controller = controller;
		this.fontConfiguration = Lookup.getDefault().lookup( FontConfiguration.class);

		initComponents();
		
		// listen to changes in form fields and call controller.changed()
		if( controller != null) {
			// One listener serves both boxes. It fires on every selection change, whether the user
			// or load makes it.
			final ItemListener checkBoxListener = e -> {
        this.controller.changed();
      };
			logOutgoingDataPacketsCheckBox.addItemListener( checkBoxListener);
			logIncomingDataPacketsCheckBox.addItemListener( checkBoxListener);
		}
	}

	/**
	 * setSelected raises item events only when the state actually changes. So loading values that
	 * differ from the boxes' current state also calls controller.changed().
	 */
	void load( final LoggingConfiguration configuration) {
		this.logOutgoingDataPacketsCheckBox.setSelected( configuration.isLogOutgoingDataPackets());
		this.logIncomingDataPacketsCheckBox.setSelected( configuration.isLogIncomingDataPackets());
	}

	/**
	 * Both flags are written every time, even if only one box changed.
	 */
	void store( final LoggingConfiguration configuration) {
		configuration.setLogOutgoingDataPackets( this.logOutgoingDataPacketsCheckBox.isSelected());
		configuration.setLogIncomingDataPackets( this.logIncomingDataPacketsCheckBox.isSelected());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    logOutgoingDataPacketsCheckBox = new javax.swing.JCheckBox();
    logIncomingDataPacketsCheckBox = new javax.swing.JCheckBox();

    setBorder(javax.swing.BorderFactory.createTitledBorder(
        null,
        NbBundle.getMessage(DataProtocolLoggingOptionsPanel.class, "DataProtocolLoggingOptionsPanel.border.title"), //$NON-NLS-1$
        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
        javax.swing.border.TitledBorder.DEFAULT_POSITION,
        getFont()));
    setLayout(new java.awt.GridBagLayout());

    logOutgoingDataPacketsCheckBox.setFont(getFont());
    org.openide.awt.Mnemonics.setLocalizedText(logOutgoingDataPacketsCheckBox, NbBundle.getMessage(DataProtocolLoggingOptionsPanel.class, "DataProtocolLoggingOptionsPanel.logOutgoingDataPacketsCheckBox.text")); // NOI18N
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    add(logOutgoingDataPacketsCheckBox, gridBagConstraints);

    logIncomingDataPacketsCheckBox.setFont(getFont());
    org.openide.awt.Mnemonics.setLocalizedText(logIncomingDataPacketsCheckBox, NbBundle.getMessage(DataProtocolLoggingOptionsPanel.class, "DataProtocolLoggingOptionsPanel.logIncomingDataPacketsCheckBox.text")); // NOI18N
    // The outgoing box sits in column 0 at its natural width. The incoming box in column 1 takes
    // all extra width (weightx 1.0) with a 20-pixel left gap. Because it fills horizontally, the
    // EAST anchor has no visible effect on its horizontal position.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
    add(logIncomingDataPacketsCheckBox, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JCheckBox logIncomingDataPacketsCheckBox;
  private javax.swing.JCheckBox logOutgoingDataPacketsCheckBox;
  // End of variables declaration//GEN-END:variables
}
