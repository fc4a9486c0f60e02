// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

import java.util.Collection;
import java.util.Iterator;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Keeps the end of the text: a text longer than {@code maxLength} becomes the marker followed
     * by its last characters, {@code maxLength} characters in all. E.g. ("/a/b/c/d", "...", 6) gives "...c/d".
     */
    public static String abbreviateStart(String text, String marker, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        if (maxLength < marker.length()) {
            throw new IllegalArgumentException("Max length " + maxLength + " shorter than marker [" + marker + "]");
        }
        return marker + text.substring(text.length() - (maxLength - marker.length()));
    }

    /** Quotes the value for a CSV field when it holds the separator, a quote or a line break. */
    public static String escapeForCsv(String value, String separator) {
        if (value == null) {
            return "";
        }
        if (value.contains(separator) || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
            return '"' + value.replace("\"", "\"\"") + '"';
        }
        return value;
    }

    public static String firstLetterToLowerCase(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toLowerCase() + text.substring(1);
    }

    /**
     * Joins at most {@code cutoff} items with {@code separator}; when items are left over,
     * {@code cutoffSeparator} and {@code ellipsis} follow.
     */
    public static String joinWithCutoff(Collection<?> items, String separator, String cutoffSeparator, int cutoff, String ellipsis) {
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = items.iterator();
        for (int i = 0; i < cutoff && it.hasNext(); i++) {
            sb.append(i > 0 ? separator : "").append(it.next());
        }
        if (it.hasNext()) {
            sb.append(cutoffSeparator).append(ellipsis);
        }
        return sb.toString();
    }

    /** Joins at most {@code max} items with ", "; more items give e.g. "1, 2, 3, ... (+4 more)". */
    public static String joinWithEllipsisAndRemainder(Collection<?> items, int max) {
        int remainder = items.size() - max;
        String joined = joinWithCutoff(items, ", ", ", ", max, "...");
        return remainder > 0 ? joined + " (+" + remainder + " more)" : joined;
    }
}
