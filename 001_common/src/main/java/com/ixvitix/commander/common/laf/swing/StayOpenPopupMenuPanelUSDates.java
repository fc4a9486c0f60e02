/*
 * Shows seven day-of-week check boxes in a Sunday-first column and converts between their ticked
 * states and a Set of DayOfWeek, matching the panel contract that the Monday-first variant also
 * fills. initComponents builds the boxes once from the constructor. getDays then reports the
 * ticked days, setDays adds ticks for the given days, and setAll sets every box at once. The boxes
 * themselves hold the selection, so the column order changes only what the user sees, never which
 * DayOfWeek values come back.
 */
package com.ixvitix.commander.common.laf.swing;

import java.time.DayOfWeek;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Same contract as the Monday-first panel, but Sunday is the top row and Saturday the bottom one.
 */
public class StayOpenPopupMenuPanelUSDates extends JPanel implements StayOpenPopupMenuPanelDates {
    
    public StayOpenPopupMenuPanelUSDates() {
        // Assigns every check box field; calling any other method before this has run would hit a
        // null field.
        initComponents();
    }
    
    @Override
    public Set<DayOfWeek> getDays() {
        // Sunday is tested first to follow the screen order, but EnumSet still iterates MONDAY
        // first and SUNDAY last. For example, with Sunday and Monday ticked the returned set
        // iterates as MONDAY, SUNDAY, so callers must not rely on iteration order to match the
        // column. Each call returns a fresh set, and it is empty when nothing is ticked.
        Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        if (suCheckBox.isSelected()) {
            days.add(DayOfWeek.SUNDAY);
        }
        if (moCheckBox.isSelected()) {
            days.add(DayOfWeek.MONDAY);
        }
        if (tuCheckBox.isSelected()) {
            days.add(DayOfWeek.TUESDAY);
        }
        if (weCheckBox.isSelected()) {
            days.add(DayOfWeek.WEDNESDAY);
        }
        if (thCheckBox.isSelected()) {
            days.add(DayOfWeek.THURSDAY);
        }
        if (frCheckBox.isSelected()) {
            days.add(DayOfWeek.FRIDAY);
        }
        if (saCheckBox.isSelected()) {
            days.add(DayOfWeek.SATURDAY);
        }
        return days;
    }
    
    @Override
    public void setDays(Set<DayOfWeek> selectedDays) {
        // Additive: days missing from the set leave their boxes as they were, so a caller wanting
        // exactly these days calls setAll(false) first. Passing null throws NullPointerException
        // at the loop. Each day matches just one branch, so the seven tests need no else.
        for (DayOfWeek day : selectedDays) {
            if (day == DayOfWeek.SUNDAY) {
                suCheckBox.setSelected(true);
            }
            if (day == DayOfWeek.MONDAY) {
                moCheckBox.setSelected(true);
            }
            if (day == DayOfWeek.TUESDAY) {
                tuCheckBox.setSelected(true);
            }
            if (day == DayOfWeek.WEDNESDAY) {
                weCheckBox.setSelected(true);
            }
            if (day == DayOfWeek.THURSDAY) {
                thCheckBox.setSelected(true);
            }
            if (day == DayOfWeek.FRIDAY) {
                frCheckBox.setSelected(true);
            }
            if (day == DayOfWeek.SATURDAY) {
                saCheckBox.setSelected(true);
            }
        }
    }
    
    @Override
    public void setAll(boolean selected) {
        // Overwrites all seven boxes, clearing or ticking the whole week in one step.
        suCheckBox.setSelected(selected);
        moCheckBox.setSelected(selected);
        tuCheckBox.setSelected(selected);
        weCheckBox.setSelected(selected);
        thCheckBox.setSelected(selected);
        frCheckBox.setSelected(selected);
        saCheckBox.setSelected(selected);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        // Boxes are created in display order, Sunday first, before the constraint blocks below
        // refer to them.
        suCheckBox = new javax.swing.JCheckBox();
        moCheckBox = new javax.swing.JCheckBox();
        tuCheckBox = new javax.swing.JCheckBox();
        weCheckBox = new javax.swing.JCheckBox();
        thCheckBox = new javax.swing.JCheckBox();
        frCheckBox = new javax.swing.JCheckBox();
        saCheckBox = new javax.swing.JCheckBox();

        // The outer grid bag exists only to apply the margin and stretch given to the inner panel
        // at the end of this method.
        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Text and mnemonic come from this class's resource bundle under the literal key, so
        // renaming the key here needs the same change in the bundle.
        org.openide.awt.Mnemonics.setLocalizedText(suCheckBox, org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.suCheckBox.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // Sunday takes row 10 and each later day adds 10, ending with Saturday at 70. The empty
        // row numbers in between take no space, so the gaps leave room to insert a row without
        // renumbering the others.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // An 8 pixel left inset and a 4 pixel gap below each box, with WEST anchoring so the
        // labels line up on the left.
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 4, 0);
        jPanel1.add(suCheckBox, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(moCheckBox, org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.moCheckBox.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 4, 0);
        jPanel1.add(moCheckBox, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(tuCheckBox, org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.tuCheckBox.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 4, 0);
        jPanel1.add(tuCheckBox, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(weCheckBox, org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.weCheckBox.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 40;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 4, 0);
        jPanel1.add(weCheckBox, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(thCheckBox, org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.thCheckBox.text")); // NOI18N
        // Thursday, Friday and Saturday carry bundle tooltips; the other four boxes have none.
        thCheckBox.setToolTipText(org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.thCheckBox.toolTipText")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 4, 0);
        jPanel1.add(thCheckBox, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(frCheckBox, org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.frCheckBox.text")); // NOI18N
        frCheckBox.setToolTipText(org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.frCheckBox.toolTipText")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 60;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 4, 0);
        jPanel1.add(frCheckBox, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(saCheckBox, org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.saCheckBox.text")); // NOI18N
        saCheckBox.setToolTipText(org.openide.util.NbBundle.getMessage(StayOpenPopupMenuPanelUSDates.class, "StayOpenPopupMenuPanelUSDates.saCheckBox.toolTipText")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 70;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 4, 0);
        jPanel1.add(saCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // The inner panel takes all spare space in both directions, framed by a 16 pixel margin on
        // each side.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(16, 16, 16, 16);
        add(jPanel1, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox frCheckBox;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JCheckBox moCheckBox;
    private javax.swing.JCheckBox saCheckBox;
    private javax.swing.JCheckBox suCheckBox;
    private javax.swing.JCheckBox thCheckBox;
    private javax.swing.JCheckBox tuCheckBox;
    private javax.swing.JCheckBox weCheckBox;
    // End of variables declaration//GEN-END:variables
}
