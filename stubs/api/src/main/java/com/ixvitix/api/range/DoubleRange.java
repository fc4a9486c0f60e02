// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.range;

/** An immutable closed range of primitive doubles. */
public final class DoubleRange {

    private final double minimum;
    private final double maximum;

    public DoubleRange(double minimum, double maximum) {
        if (!(minimum <= maximum)) {
            throw new IllegalArgumentException("Invalid range [" + minimum + ", " + maximum + "]");
        }
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public double clamp(double value) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DoubleRange && Double.compare(minimum, ((DoubleRange) obj).minimum) == 0
                && Double.compare(maximum, ((DoubleRange) obj).maximum) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(minimum) * 31 + Double.hashCode(maximum);
    }

    @Override
    public String toString() {
        return "[" + minimum + ", " + maximum + "]";
    }
}
