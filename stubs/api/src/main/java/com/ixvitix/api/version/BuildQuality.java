// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.version;

/** Quality of a pre-release build, in ascending order; the tag is how it is written in a version. */
public enum BuildQuality {

    ALPHA("alpha", "alpha {0}"),
    BETA("beta", "beta {0}"),
    RC("rc", "release candidate {0}");

    private final String tag;
    private final String defaultQualityFormatPattern;

    BuildQuality(String tag, String defaultQualityFormatPattern) {
        this.tag = tag;
        this.defaultQualityFormatPattern = defaultQualityFormatPattern;
    }

    String getTag() {
        return tag;
    }

    /** A {@link java.text.MessageFormat} pattern; argument {0} is the iteration. */
    public String getDefaultQualityFormatPattern() {
        return defaultQualityFormatPattern;
    }

    static BuildQuality forTag(String tag) {
        for (BuildQuality quality : values()) {
            if (quality.tag.equalsIgnoreCase(tag)) {
                return quality;
            }
        }
        return null;
    }
}
