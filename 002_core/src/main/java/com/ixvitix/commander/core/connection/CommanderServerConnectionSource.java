/*
 * A ServerConnectionSource registered as a service whose logging settings follow the
 * LoggingConfiguration found through the default Lookup. The constructor copies the current values
 * into the source itself and attaches a ConfigurationPropagator to it, so that later configuration
 * changes reach the source as well. beforeConnectionStart attaches a separate propagator for each
 * connection and detaches it again through that connection's post-destroy hook. If a command-line
 * options factory exists and it reports the NO_TIMEOUTS compatibility flag, the constructor clears
 * all timeouts on the source.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.connection.ServerConnectionSettings;
import com.ixvitix.api.server.connection.impl.DefaultServerConnection;
import com.ixvitix.api.server.connection.impl.DefaultServerConnectionSource;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.common.compat.CompatibilityFlag;
import com.ixvitix.commander.common.version.CommanderInfo;
import com.ixvitix.commander.core.configuration.LoggingConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;
import com.ixvitix.api.server.connection.ServerConnectionSource;

@ServiceProvider(service = ServerConnectionSource.class)
public class CommanderServerConnectionSource extends DefaultServerConnectionSource {

    /**
     * Looked up once; the constructor dereferences it straight away, so if the service is absent,
     * construction fails with a NullPointerException.
     */
    private final LoggingConfiguration loggingConfiguration;

    /**
     * Maps each changed property name to the matching setter on its target. It rereads the current
     * value from loggingConfiguration and ignores the event's new value; property names it does
     * not list are ignored.
     */
    private class ConfigurationPropagator implements PropertyChangeListener {

        /**
         * The target is either this source or one DefaultServerConnection, so both must be
         * ServerConnectionSettings.
         */
        private final ServerConnectionSettings settings;

        private ConfigurationPropagator(ServerConnectionSettings settings) {
            this.settings = settings;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            // String equality on the property name; a name that differs even in case matches no
            // branch and the change is silently dropped.
            if ("logCommands".equals(propertyName)) {
                settings.setLogCommands(loggingConfiguration.isLogCommands());
            } else if ("logFeed".equals(propertyName)) {
                settings.setLogFeed(loggingConfiguration.isLogFeed());
            } else if ("serverLoglevel280".equals(propertyName)) {
                settings.setServerLoglevel(loggingConfiguration.getServerLoglevel());
            } else if ("logOutgoingDataPackets".equals(propertyName)) {
                settings.setLogOutgoingDataPackets(loggingConfiguration.isLogOutgoingDataPackets());
            } else if ("logIncomingDataPackets".equals(propertyName)) {
                settings.setLogIncomingDataPackets(loggingConfiguration.isLogIncomingDataPackets());
            } else if ("logFtpActivity".equals(propertyName)) {
                settings.setLogFtpActivity(loggingConfiguration.isLogFtpActivity());
            } else if ("logFileManagerActivity".equals(propertyName)) {
                settings.setLogFileManagerActivity(loggingConfiguration.isLogFileManagerActivity());
            } else if ("logMediaManagerActivity".equals(propertyName)) {
                settings.setLogMediaManagerActivity(loggingConfiguration.isLogMediaManagerActivity());
            } else if ("logEncodingManagerActivity".equals(propertyName)) {
                settings.setLogEncodingManagerActivity(loggingConfiguration.isLogEncodingManagerActivity());
            } else if ("logPerformanceMonitorActivity".equals(propertyName)) {
                settings.setLogPerformanceMonitorActivity(loggingConfiguration.isLogPerformanceMonitorActivity());
            }
        }
    }

    public CommanderServerConnectionSource() {
        super(CommanderInfo.getInstance().getClientInfo());
        loggingConfiguration = Lookup.getDefault().lookup(LoggingConfiguration.class);

        // After this registration, the ten settings are copied one by one, so the source starts
        // with the configuration's current values and then follows its changes.
        loggingConfiguration.addPropertyChangeListener(new ConfigurationPropagator(this));

        setLogCommands(loggingConfiguration.isLogCommands());
        setLogFeed(loggingConfiguration.isLogFeed());
        setServerLoglevel(loggingConfiguration.getServerLoglevel());
        setLogOutgoingDataPackets(loggingConfiguration.isLogOutgoingDataPackets());
        setLogIncomingDataPackets(loggingConfiguration.isLogIncomingDataPackets());
        setLogFtpActivity(loggingConfiguration.isLogFtpActivity());
        setLogFileManagerActivity(loggingConfiguration.isLogFileManagerActivity());
        setLogMediaManagerActivity(loggingConfiguration.isLogMediaManagerActivity());
        setLogEncodingManagerActivity(loggingConfiguration.isLogEncodingManagerActivity());
        setLogPerformanceMonitorActivity(loggingConfiguration.isLogPerformanceMonitorActivity());

        // Compatibility flags are specified by command line
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        // Without a registered factory, no compatibility flags apply and the default timeouts stay
        // in place.
        if (factory != null) {
            GlobalCommandLineOptions options = factory.getInstance();
            if (options.hasCompatibilityFlag(CompatibilityFlag.NO_TIMEOUTS)) {
                clearAllTimeouts();
            }
        }
    }

    @Override
    protected void beforeConnectionStart(DefaultServerConnection connection) {
        ConfigurationPropagator propagator = new ConfigurationPropagator(connection);
        // The hook removes the listener once the connection is destroyed, so the configuration
        // stops updating it and no longer holds a reference to it.
        connection.addPostDestroyHook(() -> loggingConfiguration.removePropertyChangeListener(propagator));
        loggingConfiguration.addPropertyChangeListener(propagator);
    }
}
