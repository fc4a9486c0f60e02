/*
 * Turns a version's build types into readable quality text, such as "beta 2". Each build type's
 * quality supplies a MessageFormat pattern, and that type's iteration fills placeholder {0}. The
 * results are joined with spaces and may be tagged " (snapshot)". The two-version overload chooses
 * between the capitalized release text and an "Unofficial - " prefix on the implementation text.
 */
package com.ixvitix.commander.common.version;

import com.ixvitix.api.version.BuildQuality;
import com.ixvitix.api.version.BuildType;
import com.ixvitix.api.version.VersionNumber;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public final class VersionUtils {

    private static String includeSnapshotTagIfNeeded(String text, boolean snapshot) {
        final String qualityToShow;
        if (snapshot) {
            qualityToShow = text + " (snapshot)";
        } else {
            qualityToShow = text;
        }
        return qualityToShow;
    }
    
    private VersionUtils() {
    }
    
    /**
     * Creates a new MessageFormat for every build type. A version with no build types yields an
     * empty string.
     */
    public static String formatBuildQuality(VersionNumber version) {
        final StringBuilder builder = new StringBuilder();
        final BuildType[] buildTypes = version.getBuildTypes();
        boolean subsequentBuildType = false;
        for (BuildType buildType : buildTypes) {
            final BuildQuality quality = buildType.getQuality();
            final String qualityFormatPattern = quality.getDefaultQualityFormatPattern();
            final MessageFormat format = new MessageFormat(qualityFormatPattern);
            final String buildQualityString = format.format(new Object[] { buildType.getIteration() });
            // The flag puts a single space between entries but no leading space, so the entries
            // "alpha 1" and "rc 3" join as "alpha 1 rc 3".
            if (subsequentBuildType) {
                builder.append(' ');
            }
            builder.append(buildQualityString);
            
            subsequentBuildType = true;
        }
        return builder.toString();
    }
    
    /**
     * Capitalization happens before the snapshot tag is added, so "beta 2" on a snapshot becomes
     * "Beta 2 (snapshot)".
     */
    public static String getCapitalizedVersionQualityString(VersionNumber version) {
        final String qualityString = formatBuildQuality(version);
        final String capitalizedQualityString = StringUtils.capitalize(qualityString);
        final String qualityStringWithSnapshot = includeSnapshotTagIfNeeded(capitalizedQualityString, version.isSnapshot());
        return qualityStringWithSnapshot;
    }
    
    public static String getVersionQualityString(VersionNumber version) {
        final String qualityString = formatBuildQuality(version);
        final String qualityStringWithSnapshot = includeSnapshotTagIfNeeded(qualityString, version.isSnapshot());
        return qualityStringWithSnapshot;
    }
    
    /**
     * The unofficial branch keeps the quality text uncapitalized after its prefix. For example, a
     * null release with an implementation snapshot of "beta 2" gives "Unofficial - beta 2
     * (snapshot)".
     */
    public static String getVersionQualityString(VersionNumber releaseVersion, VersionNumber implementationVersion) {
        if (releaseVersion == null) {
            return "Unofficial - " + getVersionQualityString(implementationVersion);
        } else {
            return getCapitalizedVersionQualityString(releaseVersion);
        }
    }
}
