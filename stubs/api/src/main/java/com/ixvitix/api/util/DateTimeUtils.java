// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class DateTimeUtils {

    private static final DateTimeFormatter RFC_3339 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private DateTimeUtils() {
    }

    /** E.g. "2024-03-01T18:30:00+01:00", or "...Z" for UTC. */
    public static String toRfc3339(ZonedDateTime dateTime) {
        return RFC_3339.format(dateTime);
    }
}
