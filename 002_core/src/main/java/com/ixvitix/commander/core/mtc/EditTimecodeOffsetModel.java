package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.paths.value.TimecodeFormat;

import java.util.concurrent.TimeUnit;

/**
 * Model for editing the timecode offset.
 * 
 */
public class EditTimecodeOffsetModel {

    /**
     * 1,000,000,000 nanoseconds.
     */
    private static final long NANOS_IN_SECOND = TimeUnit.SECONDS.toNanos(1L);

    /** The timecode format. */
    private TimecodeFormat format;

    /** Is the timecode offset negative? (if false it is either zero or positive) */
    private boolean negative;

    /** Timecode offset seconds portion. */
    private long seconds;

    /** Timecode offset frames portion. */
    private int frames;

    /**
     * Returns the timecode format.
     *
     * @return the timecode format
     */
    public TimecodeFormat getFormat() {
        return format;
    }

    /**
     * Sets the timecode format.
     *
     * @param format the new timecode format
     */
    public void setFormat(TimecodeFormat format) {
        this.format = format;
    }

    /**
     * Checks if is Is the timecode offset negative?.
     *
     * @return true, if is Is the timecode offset negative?
     */
    public boolean isNegative() {
        return negative;
    }

    /**
     * Sets the Is the timecode offset negative?.
     *
     * @param negative Is the timecode offset negative?
     */
    public void setNegative(boolean negative) {
        this.negative = negative;
    }

    /**
     * Returns the timecode offset seconds portion.
     *
     * @return the timecode offset seconds portion
     */
    public long getSeconds() {
        return seconds;
    }

    /**
     * Sets the timecode offset seconds portion.
     *
     * @param seconds the new timecode offset seconds portion
     */
    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    /**
     * Returns the timecode offset frames portion.
     *
     * @return the timecode offset frames portion
     */
    public int getFrames() {
        return frames;
    }

    /**
     * Sets the timecode offset frames portion.
     *
     * @param frames the new timecode offset frames portion
     */
    public void setFrames(int frames) {
        this.frames = frames;
    }

    /**
     * Returns the timecode offset in nanoseconds.
     *
     * @return the timecode offset in nanoseconds
     */
    public long getNs() {
        double fractionS = (double) frames / format.getFps();
        // Rounded to whole nanoseconds, so frame rates that do not divide a second exactly lose
        // under a nanosecond.
        long fractionNs = Math.round(fractionS * NANOS_IN_SECOND);
        long offsetNs = seconds * NANOS_IN_SECOND + fractionNs;
        long signedOffsetNs = offsetNs * (negative ? -1 : 1);
        return signedOffsetNs;
    }

}
