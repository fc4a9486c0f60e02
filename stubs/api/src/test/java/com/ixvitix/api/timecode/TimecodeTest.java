package com.ixvitix.api.timecode;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvitix.api.validation.SimpleValueValidationErrors;
import org.junit.jupiter.api.Test;

class TimecodeTest {

    private final TimecodeFactory factory = TimecodeFactory.getInstance();

    private static Timecode parse(ColonTimecodeParser parser, String text, double fps, SimpleValueValidationErrors errors) {
        return parser.parse(text, fps, errors);
    }

    @Test
    void formatAndStrictParseRoundTripFramesAndMillis() {
        ColonTimecodeFormatter formatter = new ColonTimecodeFormatter();
        StrictColonTimecodeParser parser = new StrictColonTimecodeParser();
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
        formatter.setPreferFrames(true);
        for (double fps : new double[] {25.0, 30000.0 / 1001.0}) {
            for (int frame = 0; frame <= TimecodeUtils.maxFrame(fps); frame++) {
                Timecode tc = factory.createTimeTimecode(true, 1, 2, 3, fps, frame);
                String text = formatter.format(tc);
                assertEquals(String.format("-01:02:03:%02d", frame), text);
                assertEquals(tc, parse(parser, text, fps, errors));
            }
        }
        formatter.setPreferFrames(false);
        Timecode ms = factory.createNanosecondsTimecode(100L * 3600_000_000_000L + 59_007_900_000L, 25.0);
        assertEquals("100:00:59.007", formatter.format(ms));
        assertEquals(100L * 3600_000_000_000L + 59_007_000_000L, parse(parser, "100:00:59.007", 25.0, errors).getNanoseconds());
        assertEquals("--:--:--.---", formatter.format(null));
        assertFalse(errors.hasErrors());
    }

    @Test
    void parsersRejectOutOfRangeComponents() {
        ColonTimecodeParser lenient = new ColonTimecodeParser();
        StrictColonTimecodeParser strict = new StrictColonTimecodeParser();
        String[] bad = {"00:60:00.000", "00:00:60:00", "00:00:01:25", "1:2:3", "00:00:01:", "x"};
        for (String text : bad) {
            SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
            assertNull(parse(strict, text, 25.0, errors), text);
            assertEquals(1, errors.getErrorCount(), text);
        }
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
        assertNull(parse(lenient, "00:00:01:05", 0.0, errors), "frames need a rate");
        assertNull(parse(lenient, "1:75:00", 25.0, errors), "minutes below the hour must be < 60");
        assertEquals(2, errors.getErrorCount());
        // the leading component is free, a fraction and a sign are allowed
        assertEquals(-(75 * 60 + 1) * 1_000_000_000L - 500_000_000L, parse(lenient, " -75:01.5 ", 0.0, errors).getNanoseconds());
        assertEquals(90_000_000_000L, parse(lenient, "90", 0.0, errors).getNanoseconds());
        assertEquals(2, errors.getErrorCount());
    }

    @Test
    void componentsOfAbsoluteValueAndCarryOver() {
        Timecode tc = factory.createTimeTimecode(true, 0, 75, 5.25);
        assertTrue(tc.isNegative());
        assertEquals(1, tc.getHoursComponent());
        assertEquals(15, tc.getMinutesComponent());
        assertEquals(5, tc.getSecondsComponent());
        assertEquals(0.25, tc.getSubSecondSeconds(), 1e-12);
        assertFalse(tc.isFramePrecissionSupported());
        assertTrue(tc.compareTo(Timecode.ZERO) < 0);
        assertThrows(IllegalArgumentException.class, () -> factory.createTimeTimecode(false, 0, 0, 1, 0.0, 3));
        assertEquals("05.250", new ColonConstantWidthSubSecondTimecodeFormatter().formatSeconds(5.25));
        assertEquals("59.999", new ColonConstantWidthSubSecondTimecodeFormatter().formatSeconds(59.9999));
    }
}
