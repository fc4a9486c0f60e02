// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.version;

/** Build information of this api, from {@code com/ixvitix/api/version/version.properties}. */
public final class ApiInfo extends ComponentBuildInfo {

    private static final ApiInfo INSTANCE = new ApiInfo();

    private final VersionNumber version;

    private ApiInfo() {
        super(ApiInfo.class.getClassLoader(), "com/ixvitix/api/version/version.properties", "api");
        version = extractRequiredVersion("version");
    }

    public static ApiInfo getInstance() {
        return INSTANCE;
    }

    public VersionNumber getVersion() {
        return version;
    }
}
