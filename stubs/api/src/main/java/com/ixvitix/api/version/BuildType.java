// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.version;

/** One pre-release part of a version, e.g. "beta1": quality BETA, iteration 1. */
public final class BuildType implements Comparable<BuildType> {

    private final BuildQuality quality;
    private final int iteration;

    BuildType(BuildQuality quality, int iteration) {
        if (quality == null || iteration < 0) {
            throw new IllegalArgumentException("Invalid build type " + quality + iteration);
        }
        this.quality = quality;
        this.iteration = iteration;
    }

    public BuildQuality getQuality() {
        return quality;
    }

    public int getIteration() {
        return iteration;
    }

    @Override
    public int compareTo(BuildType other) {
        int c = quality.compareTo(other.quality);
        return c != 0 ? c : Integer.compare(iteration, other.iteration);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BuildType && ((BuildType) obj).quality == quality && ((BuildType) obj).iteration == iteration;
    }

    @Override
    public int hashCode() {
        return quality.hashCode() * 31 + iteration;
    }

    @Override
    public String toString() {
        return quality.getTag() + iteration;
    }
}
