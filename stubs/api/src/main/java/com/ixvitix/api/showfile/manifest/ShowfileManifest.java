// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.manifest;

import com.ixvitix.api.version.VersionNumber;
import java.util.Date;
import java.util.TimeZone;

/**
 * What a show file says about itself: the application that wrote it, when, its version, the version of the
 * player it was connected to and that player's time zone (the last two are null for an offline project).
 */
public class ShowfileManifest {

    private String application;
    private Date timestamp;
    private VersionNumber creatorVersion;
    private VersionNumber remotePeerVersion;
    private TimeZone serverTimezone;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public Date getTimestamp() {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp == null ? null : new Date(timestamp.getTime());
    }

    public VersionNumber getCreatorVersion() {
        return creatorVersion;
    }

    public void setCreatorVersion(VersionNumber creatorVersion) {
        this.creatorVersion = creatorVersion;
    }

    public VersionNumber getRemotePeerVersion() {
        return remotePeerVersion;
    }

    public void setRemotePeerVersion(VersionNumber remotePeerVersion) {
        this.remotePeerVersion = remotePeerVersion;
    }

    public TimeZone getServerTimezone() {
        return serverTimezone;
    }

    public void setServerTimezone(TimeZone serverTimezone) {
        this.serverTimezone = serverTimezone;
    }
}
