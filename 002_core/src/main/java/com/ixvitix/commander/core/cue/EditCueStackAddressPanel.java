/*
 * Swing form with two text fields for the major and minor parts of a cue stack address.
 * setCueStackAddress fills the fields as decimal text. validateData checks the fields and appends
 * messages to a caller's list, and it should pass before getCueStackAddress is called, since that
 * method throws IllegalStateException for any field Integer.parseInt rejects. The layout is built
 * once, in the constructor, through initComponents.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackAddress;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class EditCueStackAddressPanel
	extends JPanel
{

	private static final long serialVersionUID = 1L;

	/**
	 * Created in initComponents, so these fields stay null until the constructor has run it.
	 */
	private JLabel majorLabel;
	private JTextField majorTextField;
	private JLabel minorLabel;
	private JTextField minorTextField;

	public EditCueStackAddressPanel()
	{
		initComponents();
	}

	/**
	 * Parses both fields as base-10 ints; blank text, "1.5" or text with surrounding spaces fails,
	 * and is rethrown as IllegalStateException naming the field, with the NumberFormatException
	 * kept as the cause.
	 */
	public CueStackAddress getCueStackAddress()
	{
		String majorText = majorTextField.getText();
		int major;
		try
		{
			major = Integer.parseInt( majorText );
		}
		catch ( NumberFormatException ex )
		{
			throw new IllegalStateException( "Cannot retrieve the address because the major value is invalid", ex );
		}
		String minorText = minorTextField.getText();
		int minor;
		try
		{
			minor = Integer.parseInt( minorText );
		}
		catch ( NumberFormatException ex )
		{
			throw new IllegalStateException( "Cannot retrieve the address because the minor value is invalid", ex );
		}
		return new CueStackAddress( major, minor );
	}

	/**
	 * Writes the address as plain decimal text, so major 3 and minor 12 show as "3" and "12"; a
	 * null address throws NullPointerException.
	 */
	public void setCueStackAddress( CueStackAddress address )
	{
		majorTextField.setText( Integer.toString( address.getMajor() ) );
		minorTextField.setText( Integer.toString( address.getMinor() ) );
	}

	/**
	 * Returns true only if both fields parse and the component check passes, with each problem
	 * posted into the caller's list through CueSystemUtils.postError.
	 */
	public boolean validateData( List<? super String> errorListToPopuplate )
	{
		boolean valid = true;
		String majorText = majorTextField.getText();
		int major = 0;
		try
		{
			major = Integer.parseInt( majorText );
		}
		catch ( NumberFormatException ex )
		{
			CueSystemUtils.postError( errorListToPopuplate, "Major index is not a number" );
			valid = false;
		}
		// The minor field is checked even when major failed, so one pass can report both problems;
		// for example, "x" and "y" post two messages.
		String minorText = minorTextField.getText();
		int minor = 0;
		try
		{
			minor = Integer.parseInt( minorText );
		}
		catch ( NumberFormatException ex )
		{
			CueSystemUtils.postError( errorListToPopuplate, "Minor index is not a number" );
			valid = false;
		}
		// The range check runs only when both fields parsed, since the 0 defaults would otherwise
		// be checked as if they were real values; "7" with "x" gives one message and false.
		if ( valid )
		{
			// Here valid is already true, so the &= makes the result equal to the component check.
			valid &= CueSystemUtils.validateCueStackAddressComponents( major, minor, errorListToPopuplate );
		}
		return valid;
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents()
	{

		majorLabel = new JLabel();
		majorTextField = new JTextField();
		minorLabel = new JLabel();
		minorTextField = new JTextField();

		// Two-row grid: labels sit in column 0 and text fields in column 1, with major on row 0
		// and minor on row 1.
		setLayout( new GridBagLayout() );

		majorLabel.setFont( getFont() );
		// Label text and mnemonic come from the panel's resource bundle through Mnemonics, which
		// strips the mnemonic marker from the shown text.
		Mnemonics.setLocalizedText( majorLabel, NbBundle.getMessage( EditCueStackAddressPanel.class, "EditCueStackAddressPanel.majorLabel.text" ) ); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets( 8, 4, 0, 0 );
		add( majorLabel, gridBagConstraints );

		majorTextField.setFont( getFont() );
		// Minimum and preferred size are both fixed at 150 by 19 pixels, so the unfilled field
		// keeps that size even when the container is narrow.
		majorTextField.setMinimumSize( new Dimension( 150, 19 ) );
		majorTextField.setPreferredSize( new Dimension( 150, 19 ) );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		// The 30-pixel left inset separates the field from its label.
		gridBagConstraints.insets = new Insets( 0, 30, 0, 4 );
		add( majorTextField, gridBagConstraints );

		minorLabel.setFont( getFont() );
		Mnemonics.setLocalizedText( minorLabel, NbBundle.getMessage( EditCueStackAddressPanel.class, "EditCueStackAddressPanel.minorLabel.text" ) ); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets( 6, 4, 0, 0 );
		add( minorLabel, gridBagConstraints );

		minorTextField.setFont( getFont() );
		minorTextField.setMinimumSize( new Dimension( 150, 19 ) );
		minorTextField.setPreferredSize( new Dimension( 150, 19 ) );
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		gridBagConstraints.insets = new Insets( 0, 30, 0, 4 );
		add( minorTextField, gridBagConstraints );
	}
	// </editor-fold>

}
