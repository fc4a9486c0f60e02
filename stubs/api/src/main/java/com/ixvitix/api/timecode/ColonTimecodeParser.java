// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.timecode;

import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.api.validation.ValueValidationErrors;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses colon timecodes: an optional sign, then {@code S}, {@code M:S}, {@code H:M:S} (seconds
 * with an optional decimal fraction) or {@code H:M:S:F} (frames, which need a frame rate). Below
 * the leading component, minutes and seconds must be under 60 and frames under the rate. The
 * result carries the given frame rate. On failure an error is added and null returned.
 */
public class ColonTimecodeParser {

    private static final Pattern LENIENT = Pattern.compile(
            "([+-]?)(?:(?:(\\d+):)?(\\d+):)?(\\d+)(?:\\.(\\d{1,9})|:(\\d+))?");
    private static final Pattern STRICT = Pattern.compile(
            "(-?)(\\d{2,}):(\\d{2}):(\\d{2})(?:\\.(\\d{3})|:(\\d{2}))");

    private final Pattern pattern;

    public ColonTimecodeParser() {
        this(LENIENT);
    }

    ColonTimecodeParser(Pattern pattern) {
        this.pattern = pattern;
    }

    static Pattern strictPattern() {
        return STRICT;
    }

    public Timecode parse(String text, double fps, ValueValidationErrors errors) {
        if (errors == null) {
            errors = new SimpleValueValidationErrors();
        }
        String trimmed = text == null ? "" : text.trim();
        Matcher m = pattern.matcher(trimmed);
        // frames only with all three time components
        if (!m.matches() || (m.group(6) != null && m.group(2) == null)) {
            errors.addError(new SimpleValueValidationError(text, "Invalid timecode [" + text + "]"));
            return null;
        }
        boolean negative = "-".equals(m.group(1));
        try {
            long hours = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
            long minutes = m.group(3) == null ? 0 : Long.parseLong(m.group(3));
            long seconds = Long.parseLong(m.group(4));
            if ((m.group(3) != null && seconds >= 60) || (m.group(2) != null && minutes >= 60)) {
                errors.addError(new SimpleValueValidationError(text, "Minutes and seconds must be below 60 in [" + text + "]"));
                return null;
            }
            long subNanos = subSecondNanos(m, fps, text, errors);
            if (subNanos < 0) {
                return null;
            }
            long nanos = Math.addExact(Math.multiplyExact(Math.addExact(Math.addExact(
                    Math.multiplyExact(hours, 3600L), Math.multiplyExact(minutes, 60L)), seconds), Timecode.NANOS_PER_SECOND),
                    subNanos);
            return TimecodeFactory.getInstance().createNanosecondsTimecode(negative ? -nanos : nanos, fps);
        } catch (ArithmeticException | NumberFormatException ex) {
            errors.addError(new SimpleValueValidationError(text, "Timecode too large [" + text + "]"));
            return null;
        }
    }

    /** The nanoseconds of the fraction or frames, or -1 after adding an error. */
    private static long subSecondNanos(Matcher m, double fps, String text, ValueValidationErrors errors) {
        if (m.group(5) != null) {
            String digits = (m.group(5) + "00000000").substring(0, 9);
            return Long.parseLong(digits);
        }
        if (m.group(6) != null) {
            int frames = Integer.parseInt(m.group(6));
            if (!(fps > 0.0)) {
                errors.addError(new SimpleValueValidationError(text, "Frames need a frame rate [" + text + "]"));
                return -1;
            }
            if (frames > TimecodeUtils.maxFrame(fps)) {
                errors.addError(new SimpleValueValidationError(text,
                        "Frames must be below " + (TimecodeUtils.maxFrame(fps) + 1) + " in [" + text + "]"));
                return -1;
            }
            return Math.round(frames * Timecode.NANOS_PER_SECOND / fps);
        }
        return 0;
    }
}
