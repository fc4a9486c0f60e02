package com.ixvitix.commander.common.commandline;

public interface GlobalCommandLineOptionsFactory {
    
    /**
     * This throws IllegalStateException until the command line has been processed.
     */
    GlobalCommandLineOptions getInstance();
    
} // End of GlobalCommandLineOptionsFactory interface
