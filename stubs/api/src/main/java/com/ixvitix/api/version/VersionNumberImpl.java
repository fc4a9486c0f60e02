// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A version parsed from text; see {@link VersionNumber} for the form and the order. */
public final class VersionNumberImpl implements VersionNumber {

    private static final Pattern BUILD_TYPE = Pattern.compile("([A-Za-z]+)(\\d*)");
    private static final String SNAPSHOT = "SNAPSHOT";

    private final int[] numbers;
    private final BuildType[] buildTypes;
    private final boolean snapshot;

    /** @throws IllegalArgumentException if the text is not a version */
    public VersionNumberImpl(String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty version");
        }
        String[] parts = text.trim().split("-", -1);
        String[] numberParts = parts[0].split("\\.", -1);
        numbers = new int[numberParts.length];
        try {
            for (int i = 0; i < numberParts.length; i++) {
                numbers[i] = Integer.parseInt(numberParts[i]);
                if (numbers[i] < 0 || !numberParts[i].matches("\\d+")) {
                    throw new NumberFormatException();
                }
            }
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Invalid version numbers in [" + text + "]");
        }
        List<BuildType> types = new ArrayList<>();
        boolean snap = false;
        for (int i = 1; i < parts.length; i++) {
            if (i == parts.length - 1 && SNAPSHOT.equalsIgnoreCase(parts[i])) {
                snap = true;
                continue;
            }
            Matcher m = BUILD_TYPE.matcher(parts[i]);
            BuildQuality quality = m.matches() ? BuildQuality.forTag(m.group(1)) : null;
            if (quality == null) {
                throw new IllegalArgumentException("Invalid build type [" + parts[i] + "] in [" + text + "]");
            }
            types.add(new BuildType(quality, m.group(2).isEmpty() ? 1 : Integer.parseInt(m.group(2))));
        }
        buildTypes = types.toArray(new BuildType[0]);
        snapshot = snap;
    }

    private static VersionNumberImpl of(VersionNumber version) {
        return version instanceof VersionNumberImpl ? (VersionNumberImpl) version
                : new VersionNumberImpl(version.getVersionString());
    }

    @Override
    public String getVersionString() {
        StringBuilder sb = new StringBuilder(getPrettyVersionString());
        for (BuildType type : buildTypes) {
            sb.append('-').append(type);
        }
        if (snapshot) {
            sb.append('-').append(SNAPSHOT);
        }
        return sb.toString();
    }

    @Override
    public String getPrettyVersionString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            sb.append(i == 0 ? "" : ".").append(numbers[i]);
        }
        return sb.toString();
    }

    @Override
    public BuildType[] getBuildTypes() {
        return buildTypes.clone();
    }

    @Override
    public boolean isSnapshot() {
        return snapshot;
    }

    @Override
    public boolean isAtLeast(VersionNumber other) {
        return compareTo(other) >= 0;
    }

    @Override
    public int compareTo(VersionNumber otherVersion) {
        VersionNumberImpl other = of(otherVersion);
        for (int i = 0; i < Math.max(numbers.length, other.numbers.length); i++) {
            int c = Integer.compare(i < numbers.length ? numbers[i] : 0, i < other.numbers.length ? other.numbers[i] : 0);
            if (c != 0) {
                return c;
            }
        }
        // fewer build types rank higher: "3.5.0" > "3.5.0-rc1" > "3.5.0-rc1-alpha1"
        for (int i = 0; i < Math.max(buildTypes.length, other.buildTypes.length); i++) {
            if (i >= buildTypes.length) {
                return 1;
            }
            if (i >= other.buildTypes.length) {
                return -1;
            }
            int c = buildTypes[i].compareTo(other.buildTypes[i]);
            if (c != 0) {
                return c;
            }
        }
        return Boolean.compare(other.snapshot, snapshot);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof VersionNumber && compareTo((VersionNumber) obj) == 0;
    }

    @Override
    public int hashCode() {
        int significant = numbers.length;
        while (significant > 0 && numbers[significant - 1] == 0) {
            significant--;
        }
        return (Arrays.hashCode(Arrays.copyOf(numbers, significant)) * 31 + Arrays.hashCode(buildTypes)) * 2
                + (snapshot ? 1 : 0);
    }

    @Override
    public String toString() {
        return getVersionString();
    }
}
