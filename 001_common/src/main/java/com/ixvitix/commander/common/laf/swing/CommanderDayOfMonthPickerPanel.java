package com.ixvitix.commander.common.laf.swing;

import com.ixvitix.commander.common.utils.ValueAndLabel;

import java.awt.BorderLayout;

import javax.swing.JComboBox;

/**
 * Day-of-month picker panel: "Any" or one day from 1 to 31.
 */
public class CommanderDayOfMonthPickerPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    private static final int MAX_DAY = 31;

    private final JComboBox<ValueAndLabel<Integer>> dayComboBox = new JComboBox<>();

    public CommanderDayOfMonthPickerPanel() {
        super(new BorderLayout());
        // Item index equals the day; index 0 is "Any" and carries no day.
        dayComboBox.addItem(new ValueAndLabel<>(null, "Any"));
        for (int day = 1; day <= MAX_DAY; day++) {
            dayComboBox.addItem(new ValueAndLabel<>(day, Integer.toString(day)));
        }
        dayComboBox.setMaximumRowCount(12);
        add(dayComboBox, BorderLayout.CENTER);
    }

    public boolean isAnyDay() {
        // A selected index of -1 (nothing selected) also counts as any day.
        return dayComboBox.getSelectedIndex() <= 0;
    }

    /**
     * @return the selected day from 1 to 31, or null for any day
     */
    public Integer getDay() {
        // Clamps -1 to 0, so an empty selection reads as the "Any" item's null.
        return dayComboBox.getItemAt(Math.max(dayComboBox.getSelectedIndex(), 0)).getValue();
    }

    /**
     * A null filter, or a day outside 1 to 31, selects "Any".
     */
    public void setFilter(Integer dayOfMonthFilter) {
        boolean valid = dayOfMonthFilter != null && dayOfMonthFilter >= 1 && dayOfMonthFilter <= MAX_DAY;
        // Relies on the item index equalling the day: setFilter(31) selects index 31, the last
        // item.
        dayComboBox.setSelectedIndex(valid ? dayOfMonthFilter : 0);
    }

    /**
     * Set default selection, i.e. any day.
     */
    public void setDefaults() {
        setFilter(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dayComboBox.setEnabled(enabled);
    }
}
