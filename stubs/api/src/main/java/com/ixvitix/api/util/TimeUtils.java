// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

public final class TimeUtils {

    private static final long NANOS_PER_SECOND = 1_000_000_000L;

    private TimeUtils() {
    }

    public static double nanosToSeconds(long nanos) {
        return nanos / (double) NANOS_PER_SECOND;
    }

    /** @throws ArithmeticException on overflow */
    public static long secondsToNanos(long seconds) {
        return Math.multiplyExact(seconds, NANOS_PER_SECOND);
    }

    /** The first full or half hour after {@code time}, e.g. 10:30 for 10:07 and 11:00 for 10:30; wraps past midnight. */
    public static LocalTime getNextHalfHour(LocalTime time) {
        LocalTime hour = time.truncatedTo(ChronoUnit.HOURS);
        return time.isBefore(hour.plusMinutes(30)) ? hour.plusMinutes(30) : hour.plusHours(1);
    }
}
