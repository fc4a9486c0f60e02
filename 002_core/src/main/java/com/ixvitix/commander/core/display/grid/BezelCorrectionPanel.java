/*
 * A grid wizard form with four bezel margin fields, left, right, top and bottom, each paired with
 * its opposite side. Pairs are linked with ReplicatingDocumentListener instances that share one
 * memento exclusion, and each listener also gets a change exclusion for each field of its pair.
 * updatePanelState disables all four fields while a blending group is being created. It also
 * switches the units note between pixels and display-size units. Setters write through the memento
 * on disabled fields, and getters read effective text. setData loads a GridData, while
 * getBezelMargins parses the fields into a RectangleOffset and reports bad numbers to a
 * ValueValidationErrors collection.
 */
package com.ixvitix.commander.core.display.grid;

import com.ixvitix.api.geometry.RectangleOffset;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.common.laf.swing.Exclusion;
import com.ixvitix.commander.common.laf.swing.ReplicatingDocumentListener;
import com.ixvitix.commander.core.component.DisabledMementoTextField;
import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class BezelCorrectionPanel
    extends GridPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * The text of this label is set only in updatePanelState, to one of the two unit strings
     * below.
     */
    private final JLabel bezelUnitsInfoLabel;

    private final String autoDisplaySizeBezelCorrectionInfoText = "(pixels)";
    private final String manualDisplaySizeBezelCorrectionInfoText = "(same units as display size)";

    private final DisabledMementoTextField leftMarginTextField;
    private final DisabledMementoTextField rightMarginTextField;
    private final DisabledMementoTextField bottomMarginTextField;
    private final DisabledMementoTextField topMarginTextField;
    
    /**
     * This exclusion is shared by all four listeners. It is set before the fields are disabled and
     * cleared only after they are enabled again, so it stays set for as long as the fields are
     * disabled.
     */
    private final Exclusion mementoEx = new Exclusion ();
    /**
     * Each field has its own change exclusion. Every listener receives its source field's
     * exclusion and then its partner's, in mirrored order for the two directions of a pair.
     */
    private final Exclusion changeExLeft = new Exclusion ();
    private final Exclusion changeExRight = new Exclusion ();
    private final Exclusion changeExBottom = new Exclusion ();
    private final Exclusion changeExTop = new Exclusion ();
    
    public BezelCorrectionPanel ()
    {
        super ("Bezel Correction");
        
        GridBagConstraints constraints = new GridBagConstraints ();
        constraints.insets = gridWizardPanelDefaultInsets ();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        
        // row 1
        constraints.gridy = 0;
        
        JLabel bezelLeftSizeLabel = new JLabel("Left: ");
        constraints.gridx = 0;
        add (bezelLeftSizeLabel, constraints);
        // Every margin field starts at "0", so an untouched panel parses to zero margins.
        leftMarginTextField = new DisabledMementoTextField  ("0");
        configureGridWizardTextFieldDefaults (leftMarginTextField);
        constraints.gridx = 1;
        add (leftMarginTextField, constraints);
        
        JLabel bezelRightSizeLabel = new JLabel("Right: ");
        constraints.gridx = 2;
        add (bezelRightSizeLabel, constraints);
        rightMarginTextField = new DisabledMementoTextField ("0");
        configureGridWizardTextFieldDefaults (rightMarginTextField);
        constraints.gridx = 3;
        add (rightMarginTextField, constraints);
        
        bezelUnitsInfoLabel = new JLabel ("");
        constraints.gridx = 4;
        // is over 2 rows
        constraints.gridheight = 2;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add (bezelUnitsInfoLabel, constraints);
        
        // row 2
        constraints.gridheight = 1;
        // The weights go back to 0 so that the second row's labels and fields take no extra space.
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridy = 1;
        
        JLabel bezelTopSizeLabel = new JLabel("Top: ");
        constraints.gridx = 0;
        add (bezelTopSizeLabel, constraints);
        topMarginTextField = new DisabledMementoTextField ("0");
        configureGridWizardTextFieldDefaults (topMarginTextField);
        constraints.gridx = 1;
        add (topMarginTextField, constraints);
        
        JLabel bezelBottomSizeLabel = new JLabel("Bottom: ");
        constraints.gridx = 2;
        add (bezelBottomSizeLabel, constraints);
        bottomMarginTextField = new DisabledMementoTextField ("0");
        configureGridWizardTextFieldDefaults (bottomMarginTextField);
        constraints.gridx = 3;
        add (bottomMarginTextField, constraints);
        
        // row 3
        constraints.gridy = 2;
        
        constraints.gridx = 1;
        // The note sits under the field columns, spanning columns 1 to 4.
        constraints.gridwidth = 4;
        // add stores a copy of the constraints, including the insets, so these changes affect only
        // the note, not the components already added.
        constraints.insets.top = 3;
        constraints.insets.bottom = 3;
        constraints.weightx = 1;
        constraints.weighty = 1;
        
        JLabel noBlendingInfoLabel = new JLabel ("(only enabled for non-blending groups)");
        add (noBlendingInfoLabel, constraints);

        // Registration is queued on the event thread. If the panel is built on that thread, text
        // set later in the same event, such as a setData call right after construction, happens
        // before any listener exists and is not replicated.
        SwingUtilities.invokeLater (() -> 
        {
            // Edits to left are replicated to right, and the next block does the reverse. Bottom
            // and top are paired the same way.
            leftMarginTextField.getDocument ()
                .addDocumentListener (new ReplicatingDocumentListener (
                    mementoEx,
                    leftMarginTextField,
                    rightMarginTextField,
                    changeExLeft,
                    changeExRight));
            
            rightMarginTextField.getDocument ()
                .addDocumentListener (new ReplicatingDocumentListener (
                    mementoEx,
                    rightMarginTextField,
                    leftMarginTextField,
                    changeExRight,
                    changeExLeft));
            
            bottomMarginTextField.getDocument ()
                .addDocumentListener (new ReplicatingDocumentListener (
                    mementoEx,
                    bottomMarginTextField,
                    topMarginTextField,
                    changeExBottom,
                    changeExTop));

            topMarginTextField.getDocument ()
                .addDocumentListener (new ReplicatingDocumentListener (
                    mementoEx,
                    topMarginTextField,
                    bottomMarginTextField,
                    changeExTop,
                    changeExBottom));
        });
    }
    
    /**
     * Order matters: the memento exclusion is set before the fields are disabled and cleared only
     * after they are enabled. For example, (true, false) disables all four fields with the
     * read-only background, shows "(pixels)", and leaves the exclusion set until a later call with
     * false.
     */
    public void updatePanelState (boolean isCreateBlendingGroup, boolean autoDisplaySize)
    {
        boolean bezelCorrectionEnabled = ! isCreateBlendingGroup;
        
        if (autoDisplaySize)
            bezelUnitsInfoLabel.setText (autoDisplaySizeBezelCorrectionInfoText);
        else
            bezelUnitsInfoLabel.setText (manualDisplaySizeBezelCorrectionInfoText);
        
        if (bezelCorrectionEnabled == false)
            mementoEx.setExcluded (true);
        
        setTextFieldEnabled (leftMarginTextField, bezelCorrectionEnabled);
        setTextFieldEnabled (rightMarginTextField, bezelCorrectionEnabled);
        setTextFieldEnabled (topMarginTextField, bezelCorrectionEnabled);
        setTextFieldEnabled (bottomMarginTextField, bezelCorrectionEnabled);

        if (bezelCorrectionEnabled == true)
            mementoEx.setExcluded (false);
    }
    
    /**
     * The background is swapped along with the enabled flag, so disabled fields show the read-only
     * color.
     */
    private void setTextFieldEnabled (JTextField textField, boolean enabled)
    {
        textField.setEnabled (enabled);
        
        if (enabled)
        {
            textField.setBackground (gridWizardTextFieldBackground ());
        }
        else
        {
            textField.setBackground (LafConstants.VIEW_LABEL_READ_ONLY_BG_COLOR);
        }
    }
    
    public String getLeftMarginString ()
    {
        return leftMarginTextField.getEffectiveText ();
    }
    
    /**
     * On an enabled field the value goes straight into the text. On a disabled field it is kept as
     * memento text and "-" is shown instead. The other three setters follow the same rule.
     */
    public void setLeftMarginString (String margin)
    {
        if (leftMarginTextField.isEnabled ())
        {
            leftMarginTextField.setText (margin);
        }
        else
        {
            leftMarginTextField.setMementoText (margin);
            leftMarginTextField.setText ("-");
        }
    }
    
    public String getRightMarginString ()
    {
        return rightMarginTextField.getEffectiveText ();
    }
    
    public void setRightMarginString (String margin)
    {
        if (rightMarginTextField.isEnabled ())
        {
            rightMarginTextField.setText (margin);
        }
        else
        {
            rightMarginTextField.setMementoText (margin);
            rightMarginTextField.setText ("-");
        }
    }
    
    public String getBottomMarginString ()
    {
        return bottomMarginTextField.getEffectiveText ();
    }
    
    public void setBottomMarginString (String margin)
    {
        if (bottomMarginTextField.isEnabled ())
        {
            bottomMarginTextField.setText (margin);
        }
        else
        {
            bottomMarginTextField.setMementoText (margin);
            bottomMarginTextField.setText ("-");
        }
    }
    
    public String getTopMarginString ()
    {
        return topMarginTextField.getEffectiveText ();
    }
    
    public void setTopMarginString (String margin)
    {
        if (topMarginTextField.isEnabled ())
        {
            topMarginTextField.setText (margin);
        }
        else
        {
            topMarginTextField.setMementoText (margin);
            topMarginTextField.setText ("-");
        }
    }

    /**
     * Each side is parsed on its own. A failure adds one error and leaves that side at 0, so an
     * offset is always returned and callers must check errors. Example: left "abc" with the other
     * sides "1" gives an offset of (0, 1, 1, 1) plus one error. The values go to the constructor
     * in the order left, right, top, bottom.
     */
    public RectangleOffset getBezelMargins (ValueValidationErrors errors)
    {
        double left = 0;
        double right = 0;
        double top = 0;
        double bottom = 0;

        try
        {
            left = Double.parseDouble (leftMarginTextField.getEffectiveText ());
        }
        catch (NumberFormatException ex)
        {
            errors.addError (new SimpleValueValidationError (
                leftMarginTextField.getEffectiveText (),
                "Invalid left bezel offset value: " + leftMarginTextField.getEffectiveText ()));
        }
        try
        {
            right = Double.parseDouble (rightMarginTextField.getEffectiveText ());
        }
        catch (NumberFormatException ex)
        {
            errors.addError (new SimpleValueValidationError (
                rightMarginTextField.getEffectiveText (),
                "Invalid right bezel offset value: " + rightMarginTextField.getEffectiveText ()));
        }
        try
        {
            top = Double.parseDouble (topMarginTextField.getEffectiveText ());
        }
        catch (NumberFormatException ex)
        {
            errors.addError (new SimpleValueValidationError (
                topMarginTextField.getEffectiveText (),
                "Invalid top bezel offset value: " + topMarginTextField.getEffectiveText ()));
        }
        try
        {
            bottom = Double.parseDouble (bottomMarginTextField.getEffectiveText ());
        }
        catch (NumberFormatException ex)
        {
            errors.addError (new SimpleValueValidationError (
                bottomMarginTextField.getEffectiveText (),
                "Invalid bottom bezel offset value: " + bottomMarginTextField.getEffectiveText ()));
        }

        RectangleOffset offset = new RectangleOffset (left, right, top, bottom);
        return offset;
    }

    /**
     * The margins are written before updatePanelState runs. Each setter therefore decides between
     * text and memento using the enabled state left by the previous call, not the blending flag in
     * this data.
     */
    void setData (GridData data)
    {
        String left = GridData.doubleToStringFormatted (data.getBezelMargins ().getLeft ());
        String right = GridData.doubleToStringFormatted (data.getBezelMargins ().getRight ());
        String bottom = GridData.doubleToStringFormatted (data.getBezelMargins ().getBottom ());
        String top = GridData.doubleToStringFormatted (data.getBezelMargins ().getTop ());
        
        setLeftMarginString (left);
        setRightMarginString (right);
        setBottomMarginString (bottom);
        setTopMarginString (top);
        
        updatePanelState (data.isCreateBlendingGroup (), data.isAutoDisplaySize ());
    }
}
