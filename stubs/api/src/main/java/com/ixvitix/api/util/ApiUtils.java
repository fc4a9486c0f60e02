// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

import java.util.Arrays;
import java.util.Random;

public final class ApiUtils {

    private static final Random RANDOM = new Random();

    private ApiUtils() {
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean nnEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A new array with the elements of {@code a} followed by those of {@code b}. */
    public static <T> T[] arrayMerge(T[] a, T[] b) {
        T[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /** A random generator shared by the process. */
    public static Random getRandom() {
        return RANDOM;
    }

    /** Closes, ignoring null and any failure. */
    public static void quietClose(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ex) {
                // ignored by contract
            }
        }
    }

    /** Sleeps the whole time even when interrupted; an interrupt is kept for the caller to see. */
    public static void uninterruptibleSleep(long millis) {
        if (sleepFully(millis)) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sleeps the whole time even when interrupted, and swallows the interrupt. */
    public static void quietUninterruptibleSleep(long millis) {
        sleepFully(millis);
    }

    /** Waits for the thread to end even when interrupted; an interrupt is kept for the caller. */
    public static void uninterruptibleJoin(Thread thread) {
        boolean interrupted = false;
        while (true) {
            try {
                thread.join();
                break;
            } catch (InterruptedException ex) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** Returns whether an interrupt happened. */
    private static boolean sleepFully(long millis) {
        boolean interrupted = false;
        long end = System.nanoTime() + millis * 1_000_000L;
        long left = millis;
        while (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException ex) {
                interrupted = true;
            }
            left = (end - System.nanoTime() + 999_999L) / 1_000_000L;
        }
        return interrupted;
    }
}
