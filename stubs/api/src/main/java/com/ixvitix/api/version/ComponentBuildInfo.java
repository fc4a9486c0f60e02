// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.version;

import com.ixvitix.api.error.ImplementationError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Build information of a component, read from a properties resource whose keys start with a
 * prefix: {@code <prefix>.commit.id} and {@code <prefix>.branch.id} for the sources it was built
 * from, and the versions that subclasses read with {@link #extractVersion(String)}.
 */
public abstract class ComponentBuildInfo {

    private final Properties properties = new Properties();
    private final String propertiesResource;
    private final String propertyPrefix;

    /** @throws ImplementationError if the resource exists but cannot be read */
    protected ComponentBuildInfo(ClassLoader classLoader, String propertiesResource, String propertyPrefix) {
        this.propertiesResource = propertiesResource;
        this.propertyPrefix = propertyPrefix;
        try (InputStream in = classLoader.getResourceAsStream(propertiesResource)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException ex) {
            throw new ImplementationError("Failed to read [" + propertiesResource + "]", ex);
        }
    }

    private String getProperty(String suffix) {
        String value = properties.getProperty(propertyPrefix + "." + suffix);
        return value == null ? null : value.trim();
    }

    /** The version under {@code <prefix>.<suffix>}, or null when it is missing or empty. */
    protected VersionNumber extractVersion(String suffix) {
        String value = getProperty(suffix);
        return value == null || value.isEmpty() ? null : new VersionNumberImpl(value);
    }

    /** @throws ImplementationError when the version is missing */
    protected VersionNumber extractRequiredVersion(String suffix) {
        VersionNumber version = extractVersion(suffix);
        if (version == null) {
            throw new ImplementationError("Missing property [" + propertyPrefix + "." + suffix + "] in ["
                    + propertiesResource + "]");
        }
        return version;
    }

    /** The commit the component was built from, or an empty string. */
    public String getCommitId() {
        String value = getProperty("commit.id");
        return value == null ? "" : value;
    }

    /** The branch the component was built from, or an empty string. */
    public String getBranchId() {
        String value = getProperty("branch.id");
        return value == null ? "" : value;
    }
}
