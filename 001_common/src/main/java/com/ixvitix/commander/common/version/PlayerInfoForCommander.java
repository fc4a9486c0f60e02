/*
 * Declares the player versions, commit and branch that Commander can query and report.
 */
package com.ixvitix.commander.common.version;

import com.ixvitix.api.version.VersionNumber;

public interface PlayerInfoForCommander {
    public VersionNumber getPlayerReleaseVersion();
    public VersionNumber getPlayerImplementationVersion();
    public String getPlayerCommitId();
    public String getPlayerBranchId();
}
