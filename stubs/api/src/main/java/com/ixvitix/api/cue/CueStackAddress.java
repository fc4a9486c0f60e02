// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

/**
 * The place of an entry in a cue stack, major.minor, ordered by major then minor. 0.0 is the zero
 * entry: the place before the first entry, where a stack playback stands when nothing has run.
 */
public final class CueStackAddress implements Comparable<CueStackAddress> {

    public static final CueStackAddress EMPTY = new CueStackAddress(0, 0);

    private final int major;
    private final int minor;

    public CueStackAddress(int major, int minor) {
        if (major < 0 || minor < 0) {
            throw new IllegalArgumentException("Negative cue stack address " + major + "." + minor);
        }
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public boolean isZeroEntry() {
        return major == 0 && minor == 0;
    }

    public String toDotString() {
        return major + "." + minor;
    }

    @Override
    public int compareTo(CueStackAddress o) {
        return major != o.major ? Integer.compare(major, o.major) : Integer.compare(minor, o.minor);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CueStackAddress && ((CueStackAddress) obj).major == major
                && ((CueStackAddress) obj).minor == minor;
    }

    @Override
    public int hashCode() {
        return major * 31 + minor;
    }

    @Override
    public String toString() {
        return toDotString();
    }
}
