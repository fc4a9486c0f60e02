// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.version;

/**
 * A version such as {@code 3.5.0}, {@code 3.5.0-beta1} or {@code 3.5.0-rc2-SNAPSHOT}. Versions are
 * ordered by their numbers (missing trailing numbers count as 0), then a final version above any
 * pre-release of the same numbers (alpha &lt; beta &lt; rc, then by iteration), then a snapshot
 * below the build it leads to.
 */
public interface VersionNumber extends Comparable<VersionNumber> {

    /** The canonical text, e.g. "3.5.0-beta1". */
    String getVersionString();

    /** The numbers only, e.g. "3.5.0"; the quality is shown separately. */
    String getPrettyVersionString();

    /** The pre-release parts; empty for a final version. */
    BuildType[] getBuildTypes();

    boolean isSnapshot();

    /** Whether this version is the same as or later than {@code other}. */
    boolean isAtLeast(VersionNumber other);
}
