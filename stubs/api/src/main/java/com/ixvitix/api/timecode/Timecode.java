// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.timecode;

import java.io.Serializable;

/**
 * An immutable signed time in nanoseconds, optionally with the frame rate it belongs to. The
 * hour, minute, second and frame components are those of the absolute value; hours are not
 * limited to a day. Timecodes are ordered by time only. Created by {@link TimecodeFactory}.
 */
public final class Timecode implements Comparable<Timecode>, Serializable {

    public static final Timecode ZERO = new Timecode(0L, 0.0);

    static final long NANOS_PER_SECOND = 1_000_000_000L;

    private final long nanoseconds;
    private final double fps;

    Timecode(long nanoseconds, double fps) {
        this.nanoseconds = nanoseconds;
        this.fps = (fps > 0.0 && !Double.isInfinite(fps)) ? fps : 0.0;
    }

    public long getNanoseconds() {
        return nanoseconds;
    }

    /** Signed time in seconds. */
    public double getSeconds() {
        return nanoseconds / (double) NANOS_PER_SECOND;
    }

    /** The frame rate, or 0 when the timecode has none. */
    public double getFps() {
        return fps;
    }

    public boolean isFramePrecissionSupported() {
        return fps > 0.0;
    }

    public boolean isNegative() {
        return nanoseconds < 0;
    }

    private long absoluteNanos() {
        return nanoseconds == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(nanoseconds);
    }

    public int getHoursComponent() {
        return (int) (absoluteNanos() / (3600 * NANOS_PER_SECOND));
    }

    public int getMinutesComponent() {
        return (int) (absoluteNanos() / (60 * NANOS_PER_SECOND) % 60);
    }

    public int getSecondsComponent() {
        return (int) (absoluteNanos() / NANOS_PER_SECOND % 60);
    }

    /** The part of the absolute value below one second, in seconds (0 &lt;= x &lt; 1). */
    public double getSubSecondSeconds() {
        return (absoluteNanos() % NANOS_PER_SECOND) / (double) NANOS_PER_SECOND;
    }

    /**
     * The whole frames of the part below one second; 0 without a frame rate. A frame start that
     * was rounded to whole nanoseconds still counts as that frame.
     */
    public int getFramesComponent() {
        if (!isFramePrecissionSupported()) {
            return 0;
        }
        long subNanos = absoluteNanos() % NANOS_PER_SECOND;
        int frames = (int) Math.floor(subNanos * fps / NANOS_PER_SECOND + 1e-6);
        return Math.min(frames, TimecodeUtils.maxFrame(fps));
    }

    @Override
    public int compareTo(Timecode other) {
        return Long.compare(nanoseconds, other.nanoseconds);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Timecode)) {
            return false;
        }
        Timecode other = (Timecode) obj;
        return nanoseconds == other.nanoseconds && Double.compare(fps, other.fps) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(nanoseconds) * 31 + Double.hashCode(fps);
    }

    @Override
    public String toString() {
        ColonTimecodeFormatter formatter = new ColonTimecodeFormatter();
        formatter.setPreferFrames(true);
        return formatter.format(this);
    }
}
