/*
 * Round-trips a filter through the picker, covering the top day, the default and a value outside 1
 * to 31.
 */
package com.ixvitix.commander.common.laf.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A schedule's day-of-month filter survives being shown and read back from the picker. */
class CommanderDayOfMonthPickerPanelTest {

    @Test
    void filterRoundTripsAndDefaultsToAnyDay() {
        CommanderDayOfMonthPickerPanel picker = new CommanderDayOfMonthPickerPanel();
        // 31 is the last item index, the upper edge of the valid range.
        picker.setFilter(31);
        assertFalse(picker.isAnyDay());
        assertEquals(31, picker.getDay());
        picker.setDefaults();
        assertTrue(picker.isAnyDay());
        assertNull(picker.getDay());
        // 32 is out of range and falls back to "Any" rather than throwing.
        picker.setFilter(32);
        assertTrue(picker.isAnyDay());
    }
}
