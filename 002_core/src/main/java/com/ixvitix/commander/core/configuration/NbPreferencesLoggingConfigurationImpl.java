/*
 * Persists logging and diagnostics switches in the NetBeans preferences node of the
 * LoggingConfiguration module and registers as that service in Lookup. The constructor fixes the
 * heap-dump default once, based on developer mode in the global command-line options. That default
 * is then shared by the heap-dump getter, its setter and restoreDefaults. Server log level and
 * heap-dump settings use the inherited enum helpers, while the log flags are read with
 * Preferences.getBoolean and written through setBooleanValue.
 */
package com.ixvitix.commander.core.configuration;

import com.ixvitix.api.server.connection.ServerLoglevel;
import com.ixvitix.api.util.YesNoAsk;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.common.configuration.AbstractPreferencesConfiguration;

import java.util.prefs.Preferences;

import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = LoggingConfiguration.class)
public class NbPreferencesLoggingConfigurationImpl extends AbstractPreferencesConfiguration implements LoggingConfiguration
{
    private static final Logger log = LoggerFactory.getLogger(NbPreferencesLoggingConfigurationImpl.class);

    
    // Must only be set/updated in the ctor, to lookup the current command line options and get developer mode.
    // Must always be final.
    private final YesNoAsk defaultDiagnosticsIncludeHeapdumps;

    
    /**
     * Chooses the heap-dump default by tracing developer mode. If no
     * GlobalCommandLineOptionsFactory is registered in the default Lookup, developerMode stays
     * false and the default falls back to DEFAULT_DIAGNOSTICS_INCLUDE_HEAPDUMPS. If a factory is
     * found and its options report developer mode, the default becomes YesNoAsk.NO.
     */
    public NbPreferencesLoggingConfigurationImpl()
    {
        boolean developerMode = false;
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        if (factory != null) 
        {
            GlobalCommandLineOptions options = factory.getInstance();
            developerMode = options.isDeveloperMode();
        }
        
        // The field is final, so this branch is the only place its value is set. The result holds
        // for the object's lifetime, even if the command-line options change later.
        if (developerMode) 
        {
            defaultDiagnosticsIncludeHeapdumps = YesNoAsk.NO;
        }
        else
        {
            defaultDiagnosticsIncludeHeapdumps = DEFAULT_DIAGNOSTICS_INCLUDE_HEAPDUMPS;
        }
    }

    protected Preferences getPreferencesNode()
    {
        // Ties the node to the module that owns the LoggingConfiguration interface, not to this
        // implementation class.
        return NbPreferences.forModule(LoggingConfiguration.class);
    }

    @Override
    public ServerLoglevel getServerLoglevel()
    {
        // The key "serverLoglevel280" must stay identical in getter and setter. Values stored
        // under any other key name are not seen here.
        return getEnumValue("serverLoglevel280", ServerLoglevel.class, DEFAULT_SERVER_LOGLEVEL);
    }

    @Override
    public void setServerLoglevel(ServerLoglevel serverLoglevel)
    {
        setEnumValue("serverLoglevel280", ServerLoglevel.class, DEFAULT_SERVER_LOGLEVEL, serverLoglevel);
    }

    @Override
    public boolean isLogCommands()
    {
        // logCommands is the only log flag here that defaults to true. Every other flag below
        // defaults to false in both getter and setter.
        return getPreferencesNode().getBoolean("logCommands", true);
    }

    @Override
    public void setLogCommands(boolean newValue)
    {
        setBooleanValue("logCommands", true, newValue);
    }

    @Override
    public boolean isLogFeed()
    {
        return getPreferencesNode().getBoolean("logFeed", false);
    }

    @Override
    public void setLogFeed(boolean newValue)
    {
        setBooleanValue("logFeed", false, newValue);
    }

    @Override
    public boolean isLogOutgoingDataPackets()
    {
        return getPreferencesNode().getBoolean("logOutgoingDataPackets", false);
    }

    @Override
    public void setLogOutgoingDataPackets(boolean newValue)
    {
        setBooleanValue("logOutgoingDataPackets", false, newValue);
    }

    @Override
    public boolean isLogIncomingDataPackets()
    {
        return getPreferencesNode().getBoolean("logIncomingDataPackets", false);
    }

    @Override
    public void setLogIncomingDataPackets(boolean newValue)
    {
        setBooleanValue("logIncomingDataPackets", false, newValue);
    }

    @Override
    public boolean isLogPerformanceMonitorActivity()
    {
        return getPreferencesNode().getBoolean("logPerformanceMonitorActivity", false);
    }

    @Override
    public void setLogPerformanceMonitorActivity(boolean newValue)
    {
        setBooleanValue("logPerformanceMonitorActivity", false, newValue);
    }
    
    @Override
    public boolean isLogFtpActivity()
    {
        return getPreferencesNode().getBoolean("logFtpActivity", false);
    }

    @Override
    public void setLogFtpActivity(boolean newValue)
    {
        setBooleanValue("logFtpActivity", false, newValue);
    }

    @Override
    public boolean isLogFileManagerActivity()
    {
        return getPreferencesNode().getBoolean("logFileManagerActivity", false);
    }

    @Override
    public void setLogFileManagerActivity(boolean newValue)
    {
        setBooleanValue("logFileManagerActivity", false, newValue);
    }

    @Override
    public boolean isLogMediaManagerActivity()
    {
        return getPreferencesNode().getBoolean("logMediaManagerActivity", false);
    }

    @Override
    public void setLogMediaManagerActivity(boolean newValue)
    {
        setBooleanValue("logMediaManagerActivity", false, newValue);
    }

    @Override
    public boolean isLogEncodingManagerActivity()
    {
        return getPreferencesNode().getBoolean("logEncodingManagerActivity", false);
    }

    @Override
    public void setLogEncodingManagerActivity(boolean newValue)
    {
        setBooleanValue("logEncodingManagerActivity", false, newValue);
    }
    
    @Override
    public YesNoAsk isDiagnosticsIncludeHeapdumps()
    {
        // The fallback comes from the instance field rather than a constant, so it depends on
        // developer mode at construction time. The key spells "HeapDumps" with a capital D, and
        // both methods must keep that spelling.
        return getEnumValue("diagnosticsIncludeHeapDumps", YesNoAsk.class, defaultDiagnosticsIncludeHeapdumps);
    }

    @Override
    public void setDiagnosticsIncludeHeapdumps(YesNoAsk newValue)
    {
        setEnumValue("diagnosticsIncludeHeapDumps", YesNoAsk.class, defaultDiagnosticsIncludeHeapdumps, newValue);
    }
    
    /**
     * There is nothing to clear, so the call at the end of restoreDefaults has no effect.
     */
    public void resetRemembered()
    {
        // No-op
    }

    /**
     * Each literal matches its getter's fallback. The heap-dump setting resets to the
     * constructor-chosen default, so in developer mode it becomes NO rather than
     * DEFAULT_DIAGNOSTICS_INCLUDE_HEAPDUMPS.
     */
    public void restoreDefaults()
    {
        setServerLoglevel(DEFAULT_SERVER_LOGLEVEL);
        setLogCommands(true);
        setLogFeed(false);
        setLogOutgoingDataPackets(false);
        setLogIncomingDataPackets(false);
        setLogFtpActivity(false);
        setLogFileManagerActivity(false);
        setLogMediaManagerActivity(false);
        setLogEncodingManagerActivity(false);
        setLogPerformanceMonitorActivity(false);
        setDiagnosticsIncludeHeapdumps(defaultDiagnosticsIncludeHeapdumps);
        
        resetRemembered();
    }
}
