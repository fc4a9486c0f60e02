// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.timecode;

import static com.ixvitix.api.timecode.Timecode.NANOS_PER_SECOND;

/**
 * Creates timecodes. Components larger than their unit carry over (75 minutes are 1 h 15 min);
 * negative components are rejected.
 */
public final class TimecodeFactory {

    private static final TimecodeFactory INSTANCE = new TimecodeFactory();

    private TimecodeFactory() {
    }

    public static TimecodeFactory getInstance() {
        return INSTANCE;
    }

    public Timecode createNanosecondsTimecode(long nanoseconds) {
        return nanoseconds == 0 ? Timecode.ZERO : new Timecode(nanoseconds, 0.0);
    }

    /** A timecode with frame rate; a rate of 0 or less means none. */
    public Timecode createNanosecondsTimecode(long nanoseconds, double fps) {
        return new Timecode(nanoseconds, fps);
    }

    /** Hours, minutes, seconds and frames at the given rate. */
    public Timecode createTimeTimecode(boolean negative, int hours, int minutes, int seconds, double fps, int frames) {
        checkNotNegative(hours, minutes, seconds);
        if (frames < 0) {
            throw new IllegalArgumentException("Negative frames: " + frames);
        }
        if (frames > 0 && !(fps > 0.0)) {
            throw new IllegalArgumentException("Frames need a frame rate, got fps " + fps);
        }
        long frameNanos = frames == 0 ? 0 : Math.round(frames * NANOS_PER_SECOND / fps);
        long nanos = wholeSeconds(hours, minutes, seconds) * NANOS_PER_SECOND + frameNanos;
        return new Timecode(negative ? -nanos : nanos, fps);
    }

    /** Hours, minutes and decimal seconds, without frame rate. */
    public Timecode createTimeTimecode(boolean negative, int hours, int minutes, double seconds) {
        checkNotNegative(hours, minutes, 0);
        if (!(seconds >= 0.0) || Double.isInfinite(seconds)) {
            throw new IllegalArgumentException("Invalid seconds: " + seconds);
        }
        long nanos = wholeSeconds(hours, minutes, 0) * NANOS_PER_SECOND + Math.round(seconds * NANOS_PER_SECOND);
        return new Timecode(negative ? -nanos : nanos, 0.0);
    }

    /** Hours, minutes, seconds and nanoseconds, without frame rate. */
    public Timecode createTimeTimecode(int hours, int minutes, int seconds, long nanoseconds) {
        checkNotNegative(hours, minutes, seconds);
        if (nanoseconds < 0) {
            throw new IllegalArgumentException("Negative nanoseconds: " + nanoseconds);
        }
        return new Timecode(wholeSeconds(hours, minutes, seconds) * NANOS_PER_SECOND + nanoseconds, 0.0);
    }

    private static long wholeSeconds(int hours, int minutes, int seconds) {
        return hours * 3600L + minutes * 60L + seconds;
    }

    private static void checkNotNegative(int hours, int minutes, int seconds) {
        if (hours < 0 || minutes < 0 || seconds < 0) {
            throw new IllegalArgumentException("Negative component in " + hours + ":" + minutes + ":" + seconds);
        }
    }
}
