/*
 * Provides the single, eagerly built version info for Commander, read through this class's own
 * loader from the bundled version resource under the "commander" prefix.
 */
package com.ixvitix.commander.common.version;

/**
 * Contains information regarding Commander version, its related components, version compatibility etc.
 */
public final class CommanderInfo extends AbstractInfo {

    private static final String DEFAULT_PROPERTIES_RESOURCE = 
            "com/ixvitix/commander/common/version/version.properties";
    private static final String COMMANDER_PROPERTY_PREFIX = "commander";
    
    private CommanderInfo() {
        super(CommanderInfo.class.getClassLoader(), DEFAULT_PROPERTIES_RESOURCE, COMMANDER_PROPERTY_PREFIX);
    }
    
    /**
     * Both constants are compile-time constants, so they are usable here even while class
     * initialization is still running.
     */
    private static final CommanderInfo instance = new CommanderInfo();

    public static CommanderInfo getInstance() {
        return instance;
    }
    
    
}
