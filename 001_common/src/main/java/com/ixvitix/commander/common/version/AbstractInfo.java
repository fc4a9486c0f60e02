/*
 * Reads a component's release, protocol, minimum accepted protocol and implementation versions
 * once, in the constructor, from the properties resource and prefix that a subclass passes in. The
 * release version may be null, and the getters then treat the build as unofficial and fall back to
 * the implementation version. The data protocol version and API info are not read from the
 * properties file; they come from shared singletons on each call. The client info object delegates
 * to these same getters, so it reports whatever the getters return, including any overrides in a
 * subclass.
 */
package com.ixvitix.commander.common.version;

import com.ixvitix.api.server.data.DataProtocolInfo;
import com.ixvitix.api.server.version.ClientInfo;
import com.ixvitix.api.version.ApiInfo;
import com.ixvitix.api.version.ComponentBuildInfo;
import com.ixvitix.api.version.VersionNumber;

/**
 * Serves as a common ancestor for {@code Info} classes. 
 */
public abstract class AbstractInfo extends ComponentBuildInfo {

    /**
     * The four keys below are passed to the base class extractors, which combine them with the
     * prefix the subclass supplies.
     */
    private static final String PROPERTY_RELEASE_VERSION_SUFFIX = "release.version";
    private static final String PROPERTY_PROTOCOL_VERSION_SUFFIX = "protocol.version";
    private static final String PROPERTY_MIN_ACCEPTED_PROTOCOL_VERSION_SUFFIX = "protocol.minAcceptedVersion";
    private static final String PROPERTY_IMPLEMENTATION_VERSION_SUFFIX = "implementation.version";
    
    private final VersionNumber releaseVersion;
    private final VersionNumber protocolVersion;
    private final VersionNumber minAcceptedProtocolVersion;
    private final VersionNumber implementationVersion;
    private final ClientInfo clientInfo;
    
    protected AbstractInfo(ClassLoader classLoader, String propertiesResource, String propertyPrefix) {
        super(classLoader, propertiesResource, propertyPrefix);
        // This is the only version read with the non-required extractor, which is why the getters
        // below check it for null.
        this.releaseVersion = extractVersion(PROPERTY_RELEASE_VERSION_SUFFIX);
        this.protocolVersion = extractRequiredVersion(PROPERTY_PROTOCOL_VERSION_SUFFIX);
        this.minAcceptedProtocolVersion = extractRequiredVersion(PROPERTY_MIN_ACCEPTED_PROTOCOL_VERSION_SUFFIX);
        this.implementationVersion = extractRequiredVersion(PROPERTY_IMPLEMENTATION_VERSION_SUFFIX);
        // Created last, though it reads nothing at construction; each of its methods calls back
        // into the outer getters.
        this.clientInfo = new GenericClientInfo();
    }
    
    public VersionNumber getReleaseVersion() {
        return releaseVersion;
    }
    
    /**
     * For example, an unofficial build gives "(unofficial)" rather than a number.
     */
    public String getReleaseVersionString() {
        if (releaseVersion == null) {
            return "(unofficial)";
        }
        return releaseVersion.getVersionString();
    }
    
    public VersionNumber getProtocolVersion() {
        return protocolVersion;
    }
    
    public VersionNumber getMinAcceptedProtocolVersion() {
        return minAcceptedProtocolVersion;
    }
    
    public VersionNumber getImplementationVersion() {
        return implementationVersion;
    }
    
    /**
     * Returns a {@code VersionNumber} that is to be part of an effective external version (e.g. product version, presented to users). 
     * If a release version is not {@code null}, the release version is returned. If a release version is {@code null}, then the 
     * implementation version is used instead. 
     */
    public VersionNumber getEffectiveVersion() {
        return releaseVersion != null ? releaseVersion : implementationVersion;
    }
    
    /**
     * The pretty string from the release version is used as is. Otherwise the implementation
     * version is marked, so "1.2.3" becomes "1.2.3 (UNOFFICIAL)".
     */
    public String getEffectiveVersionString() {
        final String versionString;
        if (releaseVersion != null) {
            versionString = releaseVersion.getPrettyVersionString();
        } else {
            versionString = implementationVersion.getPrettyVersionString() + " (UNOFFICIAL)";
        }
        return versionString;
    }
    
    public String getEffectiveVersionQualityString() {
        // Passes both versions through, so the helper can choose the same
        // release-or-implementation fallback as the methods above.
        return VersionUtils.getVersionQualityString(getReleaseVersion(), getImplementationVersion());
    }
    
    public int getDataProtocolVersion() {
        return DataProtocolInfo.getInstance().getDataProtocolVersion();
    }

    public ApiInfo getApiInfo() { 
        return ApiInfo.getInstance();
    }
    
    public ClientInfo getClientInfo() {
        return clientInfo;
    }
    
    /**
     * An inner class rather than a copy of the values, so every answer is fetched from the outer
     * instance at call time.
     */
    private class GenericClientInfo implements ClientInfo {
        @Override
        public VersionNumber getClientReleaseVersion() {
            return AbstractInfo.this.getReleaseVersion();
        }
        @Override
        public VersionNumber getClientProtocolVersion() {
            return AbstractInfo.this.getProtocolVersion();
        }
        @Override
        public VersionNumber getClientMinAcceptedProtocolVersion() {
            return AbstractInfo.this.getMinAcceptedProtocolVersion();
        }
        @Override
        public VersionNumber getClientImplementationVersion() {
            return AbstractInfo.this.getImplementationVersion();
        }
        @Override
        public int getClientDataProtocolVersion() {
            return AbstractInfo.this.getDataProtocolVersion();
        }
    }
}
