/*
 * A Swing form that lets the user either set one absolute timecode or apply a signed adjustment to
 * the timecodes of one or more cue items, with a separate TimecodePanel for each mode. The
 * constructor builds the form, starts both fields at zero and puts the two radio buttons in one
 * group, so only one mode can be chosen; switching modes enables only the matching field. Callers
 * check isSetMode or isAdjustMode and then read the matching value. The no-argument getters throw
 * NumberFormatException on invalid input, while the overloads add problems to an error list the
 * caller supplies.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.commander.common.laf.swing.Sign;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for setting or adjusting timecode for one or more cue items
 */
public class EditCueStackEntryTimecodePanel extends javax.swing.JPanel {

    /**
     * Largest magnitude a negative adjustment may have, in the same units as
     * Timecode.getNanoseconds. It stays 0 until setNegativeAdjustmentLimit is called, so until
     * then any nonzero negative adjustment is reported as too large.
     */
    private long negativeAdjustmentLimit;

    private static final Logger log = LoggerFactory.getLogger(EditCueStackEntryTimecodePanel.class);

    /**
     * Creates new form EditCueStackEntryTimecodePanel
     */
    public EditCueStackEntryTimecodePanel() {
        initComponents();

        // Only the adjustment field shows a sign input, and it starts positive, because an
        // absolute timecode has no sign.
        setTimecodeTimecodePanel.setTimecode(Timecode.ZERO);
        setTimecodeTimecodePanel.setSignInputVisible(false);
        adjustTimecodeTimecodePanel.setTimecode(Timecode.ZERO);
        adjustTimecodeTimecodePanel.setSignInputVisible(true);
        adjustTimecodeTimecodePanel.setSign(Sign.POSITIVE);

        // Grouping the radio buttons makes them exclusive, so isSetMode and isAdjustMode never
        // both return true.
        buttonGroup.add(setTimecodeRadioButton);
        buttonGroup.add(adjustTimecodeRadioButton);

        // Both buttons share one handler that rereads both selections, so the result does not
        // depend on which button fired.
        setTimecodeRadioButton.addActionListener(e -> actionRadioButtonChanged());

        adjustTimecodeRadioButton.addActionListener(e -> actionRadioButtonChanged());

        // A programmatic setSelected does not fire action listeners, so the handler is called
        // directly to enable the set field and disable the adjustment field at start.
        setTimecodeRadioButton.setSelected(true);
        actionRadioButtonChanged();
    }

    public void setNumberOfItems(int number) {
        // For example, 1 gives "one item", 3 gives "3 items", and 0 also takes the plural form.
        // This replaces the bundle text set in initComponents.
        String text = number == 1 ? "Set or adjust timecode for one item" : "Set or adjust timecode for " + number + " items";

        infoLabel.setText(text);
    }
    
    public void setNegativeAdjustmentLimit(long minTime) {
        negativeAdjustmentLimit = minTime;
    }

    /**
     * Wraps the error-collecting overload and turns the top validation error into a
     * NumberFormatException carrying that error's message.
     */
    public Timecode getTimecode() {
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();

        Timecode c = getTimecode(errors);

        if (errors.hasErrors()) {
            throw new NumberFormatException("Invalid timecode: " + errors.getTopError().getDefaultMessage());
        }

        return c;
    }

    /**
     * Reads the absolute field only. Parse problems go into errors, and whatever the field returns
     * is passed back even when errors were added.
     */
    public Timecode getTimecode(SimpleValueValidationErrors errors) {
        Timecode c = setTimecodeTimecodePanel.getTimecode(errors);

        return c;
    }

    public Timecode getTimecodeAdjustment() {
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();

        Timecode c = getTimecodeAdjustment(errors);

        if (errors.hasErrors()) {
            throw new NumberFormatException("Invalid timecode: " + errors.getTopError().getDefaultMessage());
        }

        return c;
    }

    /**
     * Positive adjustments are never checked against the limit. For example, with a limit of
     * 2,000,000,000 an adjustment of -3 s (abs 3,000,000,000) adds an error, while exactly -2 s
     * passes because the test is strict. The value is returned even when the error is added.
     */
    public Timecode getTimecodeAdjustment(SimpleValueValidationErrors errors) {
        Timecode c = adjustTimecodeTimecodePanel.getTimecode(errors);

        if (c.isNegative() && (Math.abs(c.getNanoseconds()) > negativeAdjustmentLimit)) {
            errors.addError(new SimpleValueValidationError(c, "Timecode adjustment is too large. Please adjust value."));
        }

        return c;
    }

    public void setTimecode(Timecode timecode) {
        setTimecodeTimecodePanel.setTimecode(timecode);
    }
    
    /**
     * Validates both fields whatever mode is selected, so a bad value in the disabled field still
     * shows up here.
     */
    public SimpleValueValidationErrors getValidationErrors() {
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
        
        getTimecode(errors);
        getTimecodeAdjustment(errors);
        
        return errors;
    }

    public boolean isSetMode() {
        return setTimecodeRadioButton.isSelected();
    }

    public boolean isAdjustMode() {
        return adjustTimecodeRadioButton.isSelected();
    }

    /**
     * Enables each field only while its own radio button is selected.
     */
    private void actionRadioButtonChanged() {
        setTimecodeTimecodePanel.setEnabled(setTimecodeRadioButton.isSelected());
        adjustTimecodeTimecodePanel.setEnabled(adjustTimecodeRadioButton.isSelected());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Generated layout. The info label spans the top row, rows 20 and 30 pair each radio
        // button (column 0) with its field (column 10), and contentPanel fills the whole panel.
        buttonGroup = new javax.swing.ButtonGroup();
        contentPanel = new javax.swing.JPanel();
        infoLabel = new javax.swing.JLabel();
        setTimecodeRadioButton = new javax.swing.JRadioButton();
        setTimecodeTimecodePanel = new com.ixvitix.commander.core.component.TimecodePanel();
        adjustTimecodeRadioButton = new javax.swing.JRadioButton();
        adjustTimecodeTimecodePanel = new com.ixvitix.commander.core.component.TimecodePanel();

        setLayout(new java.awt.GridBagLayout());

        contentPanel.setMinimumSize(new java.awt.Dimension(300, 40));
        contentPanel.setName(""); // NOI18N
        contentPanel.setLayout(new java.awt.GridBagLayout());

        // This bundle text is shown until setNumberOfItems replaces it.
        org.openide.awt.Mnemonics.setLocalizedText(infoLabel, org.openide.util.NbBundle.getMessage(EditCueStackEntryTimecodePanel.class, "EditCueStackEntryTimecodePanel.infoLabel.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 8, 0);
        contentPanel.add(infoLabel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(setTimecodeRadioButton, org.openide.util.NbBundle.getMessage(EditCueStackEntryTimecodePanel.class, "EditCueStackEntryTimecodePanel.setTimecodeRadioButton.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        contentPanel.add(setTimecodeRadioButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 8, 0);
        contentPanel.add(setTimecodeTimecodePanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(adjustTimecodeRadioButton, org.openide.util.NbBundle.getMessage(EditCueStackEntryTimecodePanel.class, "EditCueStackEntryTimecodePanel.adjustTimecodeRadioButton.text")); // NOI18N
        // The generated listener calls a handler with an empty body. The mode switch is handled by
        // the listener added in the constructor.
        adjustTimecodeRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                adjustTimecodeRadioButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        contentPanel.add(adjustTimecodeRadioButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        contentPanel.add(adjustTimecodeTimecodePanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(contentPanel, gridBagConstraints);
    }// </editor-fold>                        

    private void adjustTimecodeRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {
    }

    // Variables declaration - do not modify                     
    private javax.swing.JRadioButton adjustTimecodeRadioButton;
    private com.ixvitix.commander.core.component.TimecodePanel adjustTimecodeTimecodePanel;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JRadioButton setTimecodeRadioButton;
    private com.ixvitix.commander.core.component.TimecodePanel setTimecodeTimecodePanel;
    // End of variables declaration                   
}
