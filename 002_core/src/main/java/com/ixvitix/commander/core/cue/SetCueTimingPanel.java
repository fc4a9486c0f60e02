/*
 * Edits a cue's wait, fade and hold times and its transition type in one row of fields. Times are
 * held as text and converted with Double.parseDouble on every read, so callers should check
 * getValidationErrors before using the getters. The transition combo box lists
 * CueTransitionTypeSelection.selectionNames, and its index is mapped to and from the parallel
 * selectionIds array. The form is built once by initComponents in the constructor, and the bundle
 * texts it loads stay in the fields until a setter replaces them.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.commander.core.cue.actor.CueTransitionTypeSelection;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetCueTimingPanel
  extends JPanel
{
  private static final Logger log = LoggerFactory.getLogger( SetCueTimingPanel.class );


  public SetCueTimingPanel()
  {
    initComponents();
  }


  /**
   * Parses the current text on each call: text such as "1.5" or " 2 " gives 1.5 or 2.0, while
   * empty or non-numeric text throws NumberFormatException, which getValidationErrors turns into a
   * message.
   */
  public double getFade()
  {
    return Double.parseDouble( fadeTextField.getText() );
  }


  public void setFade( double fade )
  {
    // Double.toString writes the value in a form parseDouble reads back, so setFade(2) shows "2.0"
    // and getFade then returns 2.0.
    fadeTextField.setText( Double.toString( fade ) );
  }


  public double getHold()
  {
    // Same parsing rules as getFade, applied to the hold field.
    return Double.parseDouble( holdTextField.getText() );
  }


  public void setHold( double hold )
  {
    holdTextField.setText( Double.toString( hold ) );
  }


  public double getWait()
  {
    // Same parsing rules as getFade, applied to the wait field.
    return Double.parseDouble( waitTextField.getText() );
  }


  public void setWait( double wait )
  {
    waitTextField.setText( Double.toString( wait ) );
  }


  public int getTransitionTypeId()
  {
    // The combo model is built from selectionNames, so index i here stands for selectionIds[i];
    // DefaultComboBoxModel selects its first entry when built from a non-empty array, and the
    // lookup needs a selected entry, since an index of -1 lies outside the array.
    int index = transitionComboBox.getSelectedIndex();

    return CueTransitionTypeSelection.selectionIds[ index ];
  }


  public void setTransitionTypeId( int transitionTypeId )
  {
    // Scans every id without stopping, so if an id occurred more than once the last matching index
    // would be selected; an id not in the array leaves the current selection unchanged.
    for( int i = 0; i < CueTransitionTypeSelection.selectionIds.length; i++ )
    {
      if( CueTransitionTypeSelection.selectionIds[ i ] == transitionTypeId )
      {
        transitionComboBox.setSelectedIndex( i );
      }
    }
  }


  public SimpleValueValidationErrors getValidationErrors()
  {
    // Collects one message per field that fails to parse, in the order wait, fade, hold; an empty
    // result means all three getters can be called without throwing. For example, wait "abc" and
    // fade "" give two errors while hold stays valid. Each error carries a null first argument and
    // only a message.
    SimpleValueValidationErrors errors = new SimpleValueValidationErrors();

    try
    {
      // The getter is called only for its parse and the value is discarded; any exception, not
      // just NumberFormatException, counts as invalid.
      getWait();
    }
    catch( Exception e )
    {
      errors.addError( new SimpleValueValidationError( null, "Invalid wait value." ) );
    }

    try
    {
      getFade();
    }
    catch( Exception e )
    {
      errors.addError( new SimpleValueValidationError( null, "Invalid fade value." ) );
    }

    try
    {
      getHold();
    }
    catch( Exception e )
    {
      errors.addError( new SimpleValueValidationError( null, "Invalid hold value." ) );
    }

    return errors;
  }


  /**
   * This method is called from within the constructor to initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {

    contentPanel = new JPanel();
    timingPanel = new JPanel();
    waitLabel = new JLabel();
    fadeLabel = new JLabel();
    holdLabel = new JLabel();
    transitionLabel = new JLabel();
    waitTextField = new JTextField();
    fadeTextField = new JTextField();
    holdTextField = new JTextField();
    transitionComboBox = new JComboBox<>();

    // The outer panel holds only contentPanel, which in turn holds timingPanel; all labels and
    // inputs live in timingPanel's grid.
    setLayout( new GridBagLayout() );

    // Keeps the content at least 300 by 40 pixels when the outer layout shrinks it.
    contentPanel.setMinimumSize( new Dimension( 300, 40 ) );
    contentPanel.setName( "" ); // NOI18N
    contentPanel.setLayout( new GridBagLayout() );

    timingPanel.setLayout( new GridBagLayout() );

    // Labels sit in row 0 and their inputs in row 1 beneath them, one column each for wait, fade,
    // hold and transition (columns 0 to 3).
    waitLabel.setFont( getFont() );
    // Mnemonics.setLocalizedText takes the label text from the bundle and turns an ampersand in it
    // into the label's mnemonic key.
    Mnemonics.setLocalizedText( waitLabel, NbBundle.getMessage( SetCueTimingPanel.class, "SetCueTimingPanel.waitLabel.text" ) ); // NOI18N
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // Equal weights on every cell share any extra width evenly among the four columns.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    // A 4-pixel left inset separates each column from the one before it.
    gridBagConstraints.insets = new Insets( 0, 4, 0, 0 );
    timingPanel.add( waitLabel, gridBagConstraints );

    fadeLabel.setFont( getFont() );
    Mnemonics.setLocalizedText( fadeLabel, NbBundle.getMessage( SetCueTimingPanel.class, "SetCueTimingPanel.fadeLabel.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets( 0, 4, 0, 0 );
    timingPanel.add( fadeLabel, gridBagConstraints );

    holdLabel.setFont( getFont() );
    Mnemonics.setLocalizedText( holdLabel, NbBundle.getMessage( SetCueTimingPanel.class, "SetCueTimingPanel.holdLabel.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets( 0, 4, 0, 0 );
    timingPanel.add( holdLabel, gridBagConstraints );

    transitionLabel.setFont( getFont() );
    Mnemonics.setLocalizedText( transitionLabel, NbBundle.getMessage( SetCueTimingPanel.class, "SetCueTimingPanel.transitionLabel.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets( 0, 4, 0, 0 );
    timingPanel.add( transitionLabel, gridBagConstraints );

    waitTextField.setFont( getFont() );
    // The bundle text is the field's starting value; getWait parses it, so it must be numeric for
    // a freshly opened panel to pass validation.
    waitTextField.setText( NbBundle.getMessage( SetCueTimingPanel.class, "SetCueTimingPanel.waitTextField.text" ) ); // NOI18N
    // Minimum and preferred sizes of 50 by 18 keep the grid from collapsing a field with short
    // text, and HORIZONTAL fill lets it widen with its column.
    waitTextField.setMinimumSize( new Dimension( 50, 18 ) );
    waitTextField.setPreferredSize( new Dimension( 50, 18 ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets( 0, 4, 0, 0 );
    timingPanel.add( waitTextField, gridBagConstraints );

    fadeTextField.setFont( getFont() );
    fadeTextField.setText( NbBundle.getMessage( SetCueTimingPanel.class, "SetCueTimingPanel.fadeTextField.text" ) ); // NOI18N
    fadeTextField.setMinimumSize( new Dimension( 50, 18 ) );
    fadeTextField.setPreferredSize( new Dimension( 50, 18 ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets( 0, 4, 0, 0 );
    timingPanel.add( fadeTextField, gridBagConstraints );

    holdTextField.setFont( getFont() );
    holdTextField.setText( NbBundle.getMessage( SetCueTimingPanel.class, "SetCueTimingPanel.holdTextField.text" ) ); // NOI18N
    holdTextField.setMinimumSize( new Dimension( 50, 18 ) );
    holdTextField.setPreferredSize( new Dimension( 50, 18 ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets( 0, 4, 0, 0 );
    timingPanel.add( holdTextField, gridBagConstraints );

    transitionComboBox.setFont( getFont() );
    // The model keeps selectionNames in array order, which is what lets the transition getter and
    // setter use combo indexes as indexes into selectionIds.
    transitionComboBox.setModel( new DefaultComboBoxModel<>( CueTransitionTypeSelection.selectionNames ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    // Only the last column also gets a right inset, giving the row the same 4-pixel margin at both
    // ends.
    gridBagConstraints.insets = new Insets( 0, 4, 0, 4 );
    timingPanel.add( transitionComboBox, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // timingPanel is the only child of contentPanel, so row 10 just places it; BOTH fill with
    // 4-pixel insets lets it grow with the panel.
    gridBagConstraints.gridy = 10;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets( 4, 4, 4, 4 );
    contentPanel.add( timingPanel, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    // No grid position is set, so contentPanel becomes the outer panel's single cell and fills it
    // in both directions.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add( contentPanel, gridBagConstraints );
  }// </editor-fold>//GEN-END:initComponents


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JPanel contentPanel;
  private JLabel fadeLabel;
  private JTextField fadeTextField;
  private JLabel holdLabel;
  private JTextField holdTextField;
  private JPanel timingPanel;
  private JComboBox transitionComboBox;
  private JLabel transitionLabel;
  private JLabel waitLabel;
  private JTextField waitTextField;
  // End of variables declaration//GEN-END:variables

}
