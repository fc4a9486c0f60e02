// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Formatting that does not depend on the user's locale. */
public final class FormatUtils {

    private static final DateTimeFormatter ISO_8601 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private FormatUtils() {
    }

    /** A decimal format with '.' as decimal separator, whatever the locale. */
    public static DecimalFormat getDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    /** Bytes as such ("512 B"), larger sizes with up to two decimals ("1.5 KB"). Negative sizes count as 0. */
    public static FormattedFileSize formatFileSize(long bytes) {
        long size = Math.max(0, bytes);
        FileSizeUnit unit = FileSizeUnit.BYTE;
        for (FileSizeUnit u : FileSizeUnit.values()) {
            if (size >= u.getBytes()) {
                unit = u;
            }
        }
        String number = unit == FileSizeUnit.BYTE ? Long.toString(size)
                : getDecimalFormat("0.##").format(size / (double) unit.getBytes());
        return new FormattedFileSize(unit, number + " " + unit.getSymbol());
    }

    public static String formatFileSizeToString(long bytes) {
        return formatFileSize(bytes).getSizeString();
    }

    public static String getNiceSize(long bytes) {
        return formatFileSizeToString(bytes);
    }

    /**
     * Seconds as days, hours, minutes and seconds, starting at the largest non-zero unit and using
     * at most {@code maxUnits} units; zero units are left out. E.g. 3725 s, 2 units: "1 h 2 min".
     */
    public static String getNiceRemainingTime(long seconds, long maxUnits) {
        long[] sizes = {86400, 3600, 60, 1};
        String[] names = {"d", "h", "min", "s"};
        long left = Math.max(0, seconds);
        StringBuilder sb = new StringBuilder();
        int used = 0;
        for (int i = 0; i < sizes.length && used < maxUnits; i++) {
            long count = left / sizes[i];
            left %= sizes[i];
            if (used > 0 || count > 0) {
                used++;
                if (count > 0) {
                    sb.append(sb.length() > 0 ? " " : "").append(count).append(' ').append(names[i]);
                }
            }
        }
        return sb.length() == 0 ? "0 s" : sb.toString();
    }

    /** E.g. "50", "59.94". */
    public static String formatGenlockFrequency(double hertz) {
        return getDecimalFormat("0.###").format(hertz);
    }

    /** Whole seconds as "HH:MM:SS" of their absolute value; the caller adds any sign. */
    public static String formatTimecodeFromSeconds(long seconds) {
        long abs = Math.abs(seconds);
        return formatWithAtLeastTwoDigits(abs / 3600, false, false) + ':'
                + formatWithAtLeastTwoDigits(abs / 60 % 60, false, false) + ':'
                + formatWithAtLeastTwoDigits(abs % 60, false, false);
    }

    /**
     * The number with at least two digits, e.g. "05", "-05", "123".
     *
     * @param plusSign prefix non-negative numbers with '+'
     * @param signSpace prefix non-negative numbers with a space (when not with '+'), so they line up with negative ones
     */
    public static String formatWithAtLeastTwoDigits(long value, boolean plusSign, boolean signSpace) {
        long abs = Math.abs(value);
        String digits = abs < 10 ? "0" + abs : Long.toString(abs);
        if (value < 0) {
            return "-" + digits;
        }
        return (plusSign ? "+" : signSpace ? " " : "") + digits;
    }

    /** The current local time with milliseconds and offset, e.g. "2024-03-01T18:30:00.123+01:00". */
    public static String formatCurrentIso8601TimeWithTimezone() {
        return ISO_8601.format(ZonedDateTime.now());
    }
}
