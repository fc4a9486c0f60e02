// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.time;

/** Formats server times and durations for people, e.g. {@code 2d 03:04:05} or {@code 03:04:05.250}. */
public final class ServerTimeFormatter {

    private static final ServerTimeFormatter INSTANCE = new ServerTimeFormatter();

    private ServerTimeFormatter() {
    }

    public static ServerTimeFormatter getInstance() {
        return INSTANCE;
    }

    public String formatTimeNsHuman(long ns, boolean withDays, boolean withMillis) {
        return formatTimeMsHuman(Math.floorDiv(ns, 1_000_000L), withDays, withMillis);
    }

    /** Days are split off when withDays (else hours grow past 24); milliseconds are added when withMillis. */
    public String formatTimeMsHuman(long ms, boolean withDays, boolean withMillis) {
        StringBuilder b = new StringBuilder();
        if (ms < 0) {
            b.append('-');
            ms = -ms;
        }
        long s = ms / 1000;
        long h = s / 3600;
        if (withDays && h >= 24) {
            b.append(h / 24).append("d ");
            h %= 24;
        }
        b.append(String.format("%02d:%02d:%02d", h, s / 60 % 60, s % 60));
        if (withMillis) {
            b.append(String.format(".%03d", ms % 1000));
        }
        return b.toString();
    }
}
