/*
 * Shows one option, the minimum time between GO, as a combo box of five fixed cooldown choices in
 * milliseconds, and copies it between the panel and a CueConfiguration. load selects the entry
 * that matches the configured value, and store writes the selected entry's value back. Both need
 * the combo box that initComponents builds, which the constructor does first. When a controller is
 * given, each action event on the combo box calls its changed() method. Fonts come from a
 * FontConfiguration in the default Lookup when one is registered.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.utils.ValueAndLabel;
import com.ixvitix.commander.core.configuration.CueConfiguration;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.beans.Transient;

import javax.swing.DefaultComboBoxModel;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CuePlaybackOptionsPanel extends javax.swing.JPanel {

	private static final Logger log = LoggerFactory.getLogger( CuePlaybackOptionsPanel.class);
	
	private final FontConfiguration fontConfiguration;
	
	/**
	 * Cooldown choices in milliseconds. The same array is the combo box model and the table load
	 * searches, so a configured value only shows correctly if it appears here.
	 */
	private final ValueAndLabel<Long> goCooldownValues[] = new ValueAndLabel[] { 
			new ValueAndLabel<>(0L, "No cooldown"),
			new ValueAndLabel<>(500L, "0.5 second"),
			new ValueAndLabel<>(1000L, "1 second"),		
			new ValueAndLabel<>(2000L, "2 seconds"),
			new ValueAndLabel<>(3000L, "3 seconds")
	};
	
	/**
	 * Linear search by value. A value with no entry, for example 1500, is logged as an error and
	 * mapped to the first entry (0, no cooldown), so a later store without a user change would
	 * write 0 instead of 1500.
	 */
	private ValueAndLabel<Long> getCorrespondingValueAndLabel( long value) {
		for( ValueAndLabel<Long> vl : goCooldownValues) 
			if( vl.getValue() == value)
				return vl;
		
		log.error("Unable to find ValueAndLabel for value "+value);
		return goCooldownValues[0]; // default
	}
	
	private static final long serialVersionUID = 1L;
	private final AbstractOptionsPanelController controller;

	public CuePlaybackOptionsPanel() {
		this( null);
	}

	public CuePlaybackOptionsPanel( final AbstractOptionsPanelController controller) {
		this.controller = controller;
		this.fontConfiguration = Lookup.getDefault().lookup( FontConfiguration.class);

		initComponents();
		
		// listen to changes in form fields and call controller.changed()
		if( controller != null) {
			// This is attached only when a controller exists, so with the no-argument constructor
			// changes in the combo box are reported to nobody.
			final ActionListener comboListener = e -> this.controller.changed();
			minimumGoComboBox.addActionListener( comboListener);
		}
	}

	/**
	 * The field is still null while the JPanel superclass constructor runs, because field
	 * assignment follows super(). It is also null when the Lookup holds no FontConfiguration. In
	 * both cases the inherited font is returned. initComponents passes this font to the border and
	 * to each component.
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

	void load( final CueConfiguration cueConfiguration) {
		// The stored milliseconds are mapped to one of the array's own entries, so the item passed
		// is one the model actually holds.
		this.minimumGoComboBox.setSelectedItem( getCorrespondingValueAndLabel( cueConfiguration.getMinimumTimeBetweenGo()));
	}

	void store( final CueConfiguration cueConfiguration) {
		// A DefaultComboBoxModel built from a non-empty array starts with its first entry
		// selected, so there is normally a selection to cast. The cast is unchecked because the
		// field is a raw JComboBox.
		cueConfiguration.setMinimumTimeBetweenGo( ( (ValueAndLabel<Long>)this.minimumGoComboBox.getSelectedItem()).getValue());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		minimumGoLabel = new javax.swing.JLabel();
		minimumGoComboBox = new javax.swing.JComboBox<>();

		setBorder(javax.swing.BorderFactory.createTitledBorder(
				null,
				NbBundle.getMessage(CuePlaybackOptionsPanel.class, "CuePlaybackOptionsPanel.border.title"), //$NON-NLS-1$
				javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
				javax.swing.border.TitledBorder.DEFAULT_POSITION,
				getFont()));
		setLayout(new java.awt.GridBagLayout());

		minimumGoLabel.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(minimumGoLabel, NbBundle.getMessage(CuePlaybackOptionsPanel.class, "CuePlaybackOptionsPanel.minimumGoLabel.text")); // NOI18N
		minimumGoLabel.setToolTipText(NbBundle.getMessage(CuePlaybackOptionsPanel.class, "CuePlaybackOptionsPanel.minimumGoLabel.toolTipText")); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.25;
		add(minimumGoLabel, gridBagConstraints);

		minimumGoComboBox.setFont(getFont());
		// The model wraps goCooldownValues, the same entries that getCorrespondingValueAndLabel
		// searches.
		minimumGoComboBox.setModel( new DefaultComboBoxModel<>( goCooldownValues));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
		add(minimumGoComboBox, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JComboBox minimumGoComboBox;
	private javax.swing.JLabel minimumGoLabel;
	// End of variables declaration//GEN-END:variables
}
