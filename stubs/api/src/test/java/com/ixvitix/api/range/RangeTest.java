package com.ixvitix.api.range;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvitix.api.validation.SimpleValueValidationErrors;
import org.junit.jupiter.api.Test;

class RangeTest {

    @Test
    void clampsToBoundsAndReportsOutOfRange() {
        LongValueRange range = new LongValueRange(-5L, 10L);
        assertEquals(-5L, range.clamp(-6L));
        assertEquals(10L, range.clamp(11L));
        assertEquals(3L, range.clamp(3L));
        assertNull(range.clamp(null));
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
        assertTrue(range.isInRange(10L, errors));
        assertFalse(range.isInRange(11L, errors));
        assertEquals(11L, errors.getTopError().getRejectedValue());
        assertEquals(1, errors.getErrorCount());
        assertEquals(2.0, new DoubleRange(0.5, 2.0).clamp(7.0));
    }

    @Test
    void nullBoundIsOpenAndInvertedBoundsAreRejected() {
        DoubleValueRange open = new DoubleValueRange(0.0, null);
        assertEquals(1e300, open.clamp(1e300));
        assertEquals(0.0, open.clamp(-1.0));
        assertThrows(IllegalArgumentException.class, () -> new LongValueRange(2L, 1L));
        assertThrows(IllegalArgumentException.class, () -> new DoubleRange(2.0, 1.0));
        assertEquals(new DoubleValueRange(new DoubleRange(0.0, 1.0)), new DoubleValueRange(0.0, 1.0));
    }
}
