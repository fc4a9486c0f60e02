/*
 * Read-only view of the parsed global command-line settings: developer mode, compatibility and
 * preview flags, predefined connections and the connection to open at start.
 */
package com.ixvitix.commander.common.commandline;

import com.ixvitix.commander.common.compat.CompatibilityFlag;
import com.ixvitix.commander.common.preview.PreviewFlag;

import java.util.List;

public interface GlobalCommandLineOptions {
    
    boolean isDeveloperMode();
    
    boolean hasCompatibilityFlag(CompatibilityFlag flag);
    
    boolean hasPreviewFlag(PreviewFlag flag);
    
    List<CommandLineConnectionDescriptor> getPredefinedConnections();
    
    /**
     * Null when neither --connect nor a bare argument was given.
     */
    CommandLineConnectionDescriptor getAutoConnectConnection();
    
} // End of GlobalCommandLineOptions interface
