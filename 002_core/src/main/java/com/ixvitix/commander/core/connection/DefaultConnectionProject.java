/*
 * Represents one server connection as a project. It creates a ServerConnection on first request,
 * watches its state with an observer that replays each change on the Swing event thread, and
 * publishes cookies (connect, disconnect, open, wake, and the connection itself) in the project's
 * InstanceContent so that actions see what is currently possible. Per-connection data such as the
 * show, control model and programmer comes from a state object installed through
 * setConnectionProjectState; those getters throw ClosedServerConnectionException while it is
 * unset. Controls and managers used by the GUI are built lazily on the EDT and torn down together
 * by destroyGui. connectionLock guards the connection, observer, file object, open-project cookie
 * and disconnect flags.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.ApiGlobalConfig;
import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.cue.actors.library.ActivateCueStackMessage;
import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.cue.transition.PlaybackTransitionManager;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.paths.CueStackPlaybackPathBuilder;
import com.ixvitix.api.paths.CueStackPlaybackSelectPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.connection.ClosedServerConnectionException;
import com.ixvitix.api.server.connection.ConnectionProcessStage;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionException;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.api.server.connection.ServerConnectionSource;
import com.ixvitix.api.server.connection.stateful.ConnectionState;
import com.ixvitix.api.server.file.event.FileChangeEventBroker;
import com.ixvitix.api.server.media.MediaSynchronizer;
import com.ixvitix.api.server.spx.SpxHttpApiClient;
import com.ixvitix.api.server.synchronize.ChangeSender;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.api.util.WakeOnLanUtils;
import com.ixvitix.api.util.XmlUtils;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.common.compat.CompatibilityFlag;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.action.SpxControllerCookie;
import com.ixvitix.commander.core.audio.AudioDriverControl;
import com.ixvitix.commander.core.audio.AudioManager;
import com.ixvitix.commander.core.audio.DefaultAudioManager;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.cookie.ConnectConnectionCookie;
import com.ixvitix.commander.core.connection.cookie.DisconnectConnectionCookie;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.connection.cookie.WakeServerCookie;
import com.ixvitix.commander.core.connection.cookie.WebServerCookie;
import com.ixvitix.commander.core.cue.playback.CueStackPlaybackView;
import com.ixvitix.commander.core.cue.playback.SinglePlaybackGoAction;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.gpu.GpuControl;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.layer.effect.EffectRegistry;
import com.ixvitix.commander.core.layer.effect.InfoBasedEffectRegistry;
import com.ixvitix.commander.core.mtc.SyncControl;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.programmer.ProgrammerReplicator;
import com.ixvitix.commander.core.show.Show;
import com.ixvitix.commander.core.sync.DefaultSyncGraphMonitor;
import com.ixvitix.commander.core.sync.DefaultSyncItemManager;
import com.ixvitix.commander.core.sync.SyncGraphMonitor;
import com.ixvitix.commander.core.sync.SyncItemManager;
import com.ixvitix.commander.core.sync.tcg.TcgControl;
import com.ixvitix.commander.core.sync.tcg.TcgPlayback;
import com.ixvitix.commander.core.task.TaskAbortSupport;
import com.ixvitix.commander.core.thumbnail.DefaultThumbnailService;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;
import com.ixvitix.commander.core.util.AbstractOneTimeMessageSupport;
import com.ixvitix.commander.core.valueview.special.EffectSelection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Also serves the web configuration host and the SPX controller URL. Each of these is gated by a
 * minimum server release version, which is checked whenever the connection reaches CONNECTED.
 */
public class DefaultConnectionProject extends AbstractProject implements ConnectionProject,
        WebServerCookie, SpxControllerCookie {

    private static final Logger log = LoggerFactory.getLogger(DefaultConnectionProject.class);
    /**
     * Assigned in the static block; updateCanWeb compares the connected server's release version
     * against it.
     */
    public static final VersionNumber MINIMUM_VERSION_FOR_WEB_CONFIG;
    /**
     * Assigned in the static block; updateSpxCookie compares the connected server's release
     * version against it.
     */
    public static final VersionNumber MINIMUM_VERSION_FOR_SPX_CONTROLLER;
    /**
     * Key handed to the one-time message support that backs the audio mixer warning.
     */
    private static final String AUDIO_MIXER_WARNING_REMEMBER_KEY = "DefaultConnectionProject.audioMixerChangeWarning.shown";
    /**
     * Static, so every project instance shares this one warning support object.
     */
    private static final AudioMixerWarningSupport audioMixerWarningSupport;
    /**
     * Installed on every connection built by createConnection.
     */
    private static final CommanderServerCompatibilityCheckingStrategy defaultCompatibilityCheckingStrategy;
    /**
     * Guards serverAddress, connection, observer, projectFileObject, connectionSuccessful,
     * openProjectCookie and plannedDisconnect. The disconnect paths release it before calling
     * prepareDisconnect, destroyGui or the connection's disconnect methods.
     */
    private final Object connectionLock;
    private final ConnectConnectionCookie connectCookie;
    private final DisconnectConnectionCookie disconnectCookie;
    private final OpenConnectionProjectCookie openConnectionProjectCookie;
    /**
     * Lives for the whole project rather than for one connection; getResetExclusion always returns
     * this same object.
     */
    private final SimpleChangeExclusion resetExclusion;
    private ServerAddress serverAddress;
    private FileObject projectFileObject;
    private Observer observer;
    /**
     * Created by the first getConnection call and cleared only by destroy. disconnectLater and
     * disconnectAndWait keep the reference.
     */
    private ServerConnection connection;
    /**
     * Set by createGui once a connection reaches CONNECTED. destroyGui reads and clears it to
     * decide whether there are cookies and controls to tear down.
     */
    private boolean connectionSuccessful;
    /**
     * From here down to tcgControl, each object is created on its first request on the EDT and
     * reset to null by destroyGui.
     */
    private AudioManager audioManager;
    private SyncItemManager syncItemManager;
    private SyncGraphMonitor syncGraphMonitor;
    private LayerControl layerControl;
    private DisplayControl displayControl;
    private GpuControl gpuControl;
    private CueStackPlaybackView cueStackPlaybackView;
    private SyncControl syncControl;
    private ThumbnailService thumbnailService;
    private TcgControl tcgControl;
    /**
     * The effect registry, effect selection and selection registry are rebuilt on every CONNECTED
     * transition and nulled on DISCONNECTED, so their getters return null while disconnected.
     */
    private EffectRegistry effectRegistry;
    private EffectSelection effectSelection;
    private ProjectSelectionRegistry selectionRegistry;
    private OpenProjectCookie openProjectCookie;
    /**
     * True only while disconnectAndWait or destroy runs; both reset it in a finally block. Read
     * through getPlannedDisconnect.
     */
    private boolean plannedDisconnect;
    /**
     * A new interceptor is made for each connection in createConnection.
     */
    private ServerConnectionInterceptor connectionStateInterceptor;
    /**
     * Empty until setConnectionProjectState installs a state. A new state can only be installed
     * after the old one has been cleared with null.
     */
    private final AtomicReference<DefaultConnectionProjectState> projectStateReference;
    /**
     * Both this flag and spxPossible become false only when a connected server reports a release
     * older than the matching minimum; the disconnected case sets them to true.
     */
    private boolean canWeb;
    private boolean spxPossible;
    private SpxHttpApiClient spxApi;
    /**
     * Wake-on-LAN targets. When a connection comes up, this is replaced by the list that the
     * server reports.
     */
    private List<String> macAddresses;
    /**
     * Never null, because the setters map null to an empty string; canWakeOnLan treats an empty
     * value as no usable address.
     */
    private String broadcastAddress;
    /**
     * Kept in the lookup only while the project can connect and both a broadcast address and at
     * least one MAC are known.
     */
    private final WakeServerCookie wakeServerCookie;
    /**
     * store last expanded and last selected nodes
     */
    private String lastExpandedPath;
    /**
     * The setters store an empty path as null, so null means no path was remembered.
     */
    private String lastSelectedPath;

    static {
        // The packet-version flag is a global API setting, so it is applied once at class load,
        // before this class can create any connection.
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(
                GlobalCommandLineOptionsFactory.class);
        GlobalCommandLineOptions options = factory.getInstance();
        boolean ignorePacketVersion = options.hasCompatibilityFlag(
                CompatibilityFlag.IGNORE_PACKET_HEADER_VERSION);
        if (ignorePacketVersion) {
            ApiGlobalConfig.setIgnorePacketVersion(true);
        }
        // Versions are parsed once here and then shared by all instances.
        MINIMUM_VERSION_FOR_WEB_CONFIG = new VersionNumberImpl("2.3.0-beta1");
        MINIMUM_VERSION_FOR_SPX_CONTROLLER = new VersionNumberImpl("3.5.0-beta1");
        audioMixerWarningSupport = new AudioMixerWarningSupport();
        defaultCompatibilityCheckingStrategy = new CommanderServerCompatibilityCheckingStrategy(
                true);
    }

    /**
     * Receives state notifications from a single connection, possibly off the EDT, and applies
     * each change on the EDT. After construction, lastState is only touched inside the EDT task,
     * so repeated notifications of the same state cause no work and fire no event.
     */
    private class ConnectionObserver implements Observer {

        private final ServerConnection observedConnection;
        private ConnectionState lastState;

        private ConnectionObserver(ServerConnection observedConnection) {
            this.observedConnection = observedConnection;
            // Seeded with the current state, so a first notification that carries the same state
            // is ignored.
            lastState = observedConnection.getState();
        }

        @Override
        public void update(Observable o, Object arg) {
            log.debug("Connection state changed [{}]", o);
            // The state is captured on the notifying thread. If several notifications are queued,
            // each EDT task compares its own captured state with the last state that was applied.
            final ConnectionState state = observedConnection.getState();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        log.debug("Adjusting GUI to connection state change from [{}] to [{}]",
                                lastState, state);
                        adjustGui();
                    } catch (Exception ex) {
                        log.error("Failed to adjust GUI to connection state change", ex);
                    }
                }

                private void adjustGui() {
                    // Example: CONNECTING, CONNECTED and CONNECTED are queued. The third task
                    // finds its state equal to lastState and does nothing. lastState is updated
                    // before the switch, so a step that throws below still marks the state as
                    // applied, but it skips the remaining steps and the property change.
                    if (!state.equals(lastState)) {
                        ConnectionState oldState = lastState;
                        lastState = state;
                        switch (state) {
                            // Back to a connectable view. The connect cookie and possibly the wake
                            // cookie return, the effect objects are dropped, and the web and SPX
                            // flags go back to true.
                            case DISCONNECTED: {
                                adjustConnectionCookies(true);
                                updateEffectRegistry(false);
                                updateCanWeb(false);
                                updateSpxCookie(false);
                                break;
                            }
                            // The effect registry reads the control model through getProjectState,
                            // so the project state must already be installed when CONNECTED is
                            // observed; otherwise this throws and later steps are skipped. The web
                            // and SPX checks read server info from the live connection.
                            case CONNECTED: {
                                updateEffectRegistry(true);
                                adjustConnectionCookies(false);
                                createGui();
                                updateWolAddresses();
                                updateCanWeb(true);
                                updateSpxCookie(true);
                                validateFTP();
                                notifyConnectionConnected();
                                break;
                            }
                            // While in transition, only the disconnect cookie is offered; the wake
                            // cookie is removed because canConnect is false.
                            case CONNECTING:
                            case DISCONNECTING: {
                                adjustConnectionCookies(false);
                                break;
                            }
                            default: {
                                log.debug("Ignoring state change to state [{}]", state);
                            }
                        }
                        // Fired on the EDT with the previous and the new ConnectionState.
                        firePropertyChange("state", oldState, state);
                    }
                }
            });
        }
    }

    /**
     * Starts in the disconnected view, with the connect cookie published and canWeb true.
     * spxPossible is not set here, so hasSpxController returns false until the first state change
     * runs updateSpxCookie.
     */
    public DefaultConnectionProject(ServerAddress address) {
        // The address fields must be initialised before adjustConnectionCookies, because
        // adjustWakeCookie calls canWakeOnLan, which reads them.
        this.macAddresses = new ArrayList<>();
        this.broadcastAddress = "";
        connectionLock = new Object();
        serverAddress = address;
        projectStateReference = new AtomicReference<>();
        resetExclusion = new SimpleChangeExclusion();
        connectCookie = new ConnectConnectionCookie(this);
        disconnectCookie = new DisconnectConnectionCookie(this);
        openConnectionProjectCookie = new OpenConnectionProjectCookie(this);
        wakeServerCookie = new WakeServerCookie(this);
        adjustConnectionCookies(true);
        updateCanWeb(false);
    }

    @Override
    public ServerAddress getServerAddress() {
        synchronized (connectionLock) {
            return serverAddress;
        }
    }

    @Override
    public void setServerAddress(ServerAddress serverAddress) {
        // The address can only be replaced before a connection exists. After destroy clears the
        // connection, it can be replaced again.
        synchronized (connectionLock) {
            if (connection != null) {
                throw new IllegalStateException("Not allowed while connection is created");
            }
            this.serverAddress = serverAddress;
        }
    }

    @Override
    public boolean hasWeb() {
        // Reflects the last applied state change; true while disconnected.
        return canWeb;
    }

    @Override
    public String getWebHost() {
        // Takes the host from the same server address that the connection uses.
        return getServerAddress().getHost();
    }

    @Override
    public void setMacAddresses(List<String> macAddress) {
        // Copies the contents into the list already held, so later changes to the argument do not
        // affect this project. The wake cookie is then re-evaluated, counting the project as
        // connectable when it is not open.
        if (macAddress == null) {
            throw new IllegalArgumentException("Cannot set addresses to null");
        }
        macAddresses.clear();
        macAddresses.addAll(macAddress);
        adjustWakeCookie(getInstanceContent(), !isOpen());
    }

    /**
     * A null address becomes an empty string, which makes canWakeOnLan return false.
     */
    private void setBroadcastAddress(InetAddress broadcastAddress) {
        if (broadcastAddress == null) {
            setBroadcastAddress("");
        } else {
            setBroadcastAddress(broadcastAddress.getHostAddress());
        }
    }

    @Override
    public void setBroadcastAddress(String broadcastAddress) {
        if (broadcastAddress == null) {
            broadcastAddress = "";
        }
        // Re-evaluating the wake cookie here means a broadcast address learned while connected
        // removes the cookie, because !isOpen() is false at that time.
        this.broadcastAddress = broadcastAddress;
        adjustWakeCookie(getInstanceContent(), !isOpen());
    }

    @Override
    public List<String> getMacAddresses() {
        return macAddresses;
    }

    @Override
    public String getBroadcastAddress() {
        return broadcastAddress;
    }

    /**
     * Runs on CONNECTED. It records the broadcast address and MACs of the live connection so that
     * canWakeOnLan and sendWakeOnLan can use them after the server is disconnected.
     */
    private void updateWolAddresses() {
        setBroadcastAddress(connection.getServerAddress().getBroadcastAddress());
        macAddresses = connection.getServerInfo().getMacAddresses();
    }

    /**
     * A server that reports no release version is treated as SPX-capable. Otherwise spxPossible is
     * the result of isAtLeast against MINIMUM_VERSION_FOR_SPX_CONTROLLER. While disconnected it is
     * true, so the getters below fall back to asking the connection.
     */
    private void updateSpxCookie(boolean connected) {
        if (connected) {
            VersionNumber serverReleaseVersion = connection.getServerInfo()
                    .getServerReleaseVersion();
            if (serverReleaseVersion == null) {
                spxPossible = true;
            } else {
                spxPossible = serverReleaseVersion.isAtLeast(MINIMUM_VERSION_FOR_SPX_CONTROLLER);
            }
        } else {
            spxPossible = true;
        }
    }

    @Override
    public boolean hasSpxController() {
        // Even when the version allows SPX, the server is asked on every call. A closed connection
        // gives false instead of an exception.
        if (spxPossible) {
            try {
                return connection.getSpxManager().isSpxEnabled(false);
            } catch (ClosedServerConnectionException ex) {
                log.debug("Cannot acquire spx controller info due closed connection");
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String getSpxControllerUrl() {
        // Returns null both when the server version rules SPX out and when the connection is
        // closed.
        if (spxPossible) {
            try {
                return connection.getSpxManager().getSpxControllerUrl();
            } catch (ClosedServerConnectionException ex) {
                log.debug("Cannot acquire spx controller url due closed connection");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same shape as updateSpxCookie: a missing release version counts as capable, and the
     * disconnected case resets the flag to true.
     */
    private void updateCanWeb(boolean connected) {
        if (connected) {
            VersionNumber serverReleaseVersion = connection.getServerInfo()
                    .getServerReleaseVersion();
            if (serverReleaseVersion == null) {
                canWeb = true;
            } else {
                canWeb = serverReleaseVersion.isAtLeast(MINIMUM_VERSION_FOR_WEB_CONFIG);
            }
        } else {
            canWeb = true;
        }
    }

    @Override
    public boolean canWakeOnLan() {
        // Waking is only offered for a project that is not connected, and it needs a non-empty
        // broadcast address and at least one MAC. Example: broadcast "" with two MACs gives false;
        // a broadcast address with an empty list also gives false.
        if (isOpen()) {
            return false;
        }
        boolean broadcastOK = broadcastAddress.length() > 0;
        boolean macOK = true;
        if (macAddresses == null) {
            macOK = false;
        }
        if (macOK && macAddresses.size() == 0) {
            macOK = false;
        }
        return broadcastOK && macOK;
    }

    @Override
    public void sendWakeOnLan() {
        // A failed canWakeOnLan check is only logged and the loop still runs. One packet is sent
        // per stored MAC to the broadcast address. Because the catch sits outside the loop, the
        // first failing MAC stops the remaining sends.
        if (!canWakeOnLan()) {
            log.warn("Wake on Lan requested but is not possible now");
        }
        try {
            for (String mac : macAddresses) {
                WakeOnLanUtils.sendWakeOnLanPacket(this.broadcastAddress, mac);
            }
        } catch (IllegalArgumentException | IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public boolean isOnline() {
        try {
            // Resolves the host again before each check, then probes it with
            // InetAddress.isReachable using a 200 ms timeout. Any I/O failure is reported as
            // offline rather than thrown.
            serverAddress.resolveNow();
            return serverAddress.getAddress().isReachable(200);
        } catch (IOException ex) {
            log.warn("Unable to check if server is online, exception: " + ex.getLocalizedMessage());
            return false;
        }
    }

    /**
     * The validator is an optional service. If none is registered in the global Lookup, validation
     * is skipped.
     */
    private void validateFTP() {
        FtpConnectionValidator validator = Lookup.getDefault().lookup(
                FtpConnectionValidator.class);
        if (validator != null) {
            validator.validate(connection);
        }
    }

    @Override
    public String getLastExpandedPath() {
        return lastExpandedPath;
    }

    @Override
    public String getLastSelectedPath() {
        return lastSelectedPath;
    }

    @Override
    public void setLastExpandedPath(String path) {
        // An empty string is normalised to null, so getLastExpandedPath never returns "".
        if (path != null && path.length() == 0) {
            path = null;
        }
        this.lastExpandedPath = path;
    }

    @Override
    public void setLastSelectedPath(String path) {
        // Same normalisation as the expanded path: "" is stored as null.
        if (path != null && path.length() == 0) {
            path = null;
        }
        this.lastSelectedPath = path;
    }

    /**
     * Creates the connection under the lock, so concurrent first callers all receive the same
     * object. The observer is attached and the connection is added to the lookup before the lock
     * is released, so no state change can be missed between creation and observation.
     */
    @Override
    public ServerConnection getConnection() {
        synchronized (connectionLock) {
            if (this.connection == null) {
                log.debug("Initializing connection on thread [{}]", Thread.currentThread());
                this.connection = createConnection();
                observer = new ConnectionObserver(connection);
                connection.addObserver(this.observer);
                getInstanceContent().add(connection);
                log.debug("Initialized connection [{}]", this.connection);
            }
            return connection;
        }
    }

    @Override
    public boolean isOpen() {
        synchronized (connectionLock) {
            // Returns false both before the connection is created and while it exists but is not
            // connected.
            return this.connection != null && this.connection.isConnected();
        }
    }

    /**
     * Returns false only when the user declines to cancel running transfers. A missing connection
     * counts as success. With force, tasks are cancelled without asking and the disconnect always
     * goes ahead.
     */
    @Override
    public boolean disconnectLater(boolean force) {
        ServerConnection connectionToDisconnect = null;
        synchronized (connectionLock) {
            if (this.connection != null) {
                connectionToDisconnect = this.connection;
            } else {
                log.warn("Disconnect later called on a non-initialized connection");
            }
        }
        // The connection is copied out so that prepareDisconnect, which may show a confirmation
        // dialog, runs without holding connectionLock.
        if (connectionToDisconnect != null) {
            boolean proceed = prepareDisconnect(connectionToDisconnect, force);
            if (!force) {
                if (!proceed) {
                    return false;
                }
            }
            connectionToDisconnect.disconnectLater();
        }
        return true;
    }

    /**
     * plannedDisconnect is raised first and cleared in the finally block, including on the early
     * false return. GUI teardown runs before the connection's blocking disconnect, and it also
     * runs when no connection exists.
     */
    @Override
    public boolean disconnectAndWait(boolean force) {
        ServerConnection connectionToDisconnect;
        synchronized (connectionLock) {
            connectionToDisconnect = this.connection;
            plannedDisconnect = true;
        }
        try {
            if (connectionToDisconnect != null) {
                boolean proceed = prepareDisconnect(connectionToDisconnect, force);
                if (!force) {
                    if (!proceed) {
                        return false;
                    }
                }
            }
            this.destroyGui();
            if (connectionToDisconnect != null) {
                connectionToDisconnect.disconnect();
            } else {
                log.warn("Disconnect called on a non-initialized connection");
            }
            return true;
        } finally {
            synchronized (connectionLock) {
                plannedDisconnect = false;
            }
        }
    }

    /**
     * Unlike the disconnect methods, this forgets the connection. The field and observer are
     * cleared under the lock; then, outside the lock, the connection is removed from the lookup,
     * unobserved and destroyed. The observer is detached before destroy(), so no final state
     * change reaches the GUI; that is why the connect cookies are restored explicitly at the end.
     */
    @Override
    public boolean destroy(boolean force) {
        ServerConnection connectionToDestroy;
        synchronized (connectionLock) {
            log.debug("Destroying connection [{}]", this.connection);
            connectionToDestroy = this.connection;
        }
        if (connectionToDestroy != null) {
            boolean proceed = prepareDisconnect(connectionToDestroy, force);
            if (!force) {
                if (!proceed) {
                    return false;
                }
            }
        }
        Observer observerToDestroy;
        synchronized (connectionLock) {
            // Clearing the field first means that a getConnection call made after this point
            // builds a fresh connection instead of returning the one being destroyed.
            this.connection = null;
            observerToDestroy = this.observer;
            this.observer = null;
            this.plannedDisconnect = true;
        }
        InstanceContent instanceContent = getInstanceContent();
        try {
            this.destroyGui();
            if (connectionToDestroy != null) {
                instanceContent.remove(connectionToDestroy);
                if (observerToDestroy != null) {
                    connectionToDestroy.deleteObserver(observerToDestroy);
                }
                connectionToDestroy.destroy();
            }
        } finally {
            synchronized (connectionLock) {
                plannedDisconnect = false;
            }
        }
        adjustConnectionCookies(true);
        return true;
    }

    @Override
    public FileObject getProjectFileObject() {
        synchronized (connectionLock) {
            return this.projectFileObject;
        }
    }

    @Override
    public void setProjectFileObject(FileObject projectFileObject) {
        synchronized (connectionLock) {
            this.projectFileObject = projectFileObject;
        }
    }

    /**
     * Does nothing when no file object is set. The marshalled XML is written under a file lock
     * that is always released. An I/O failure, including failure to take the lock, is logged;
     * unless quiet is set, it is also rethrown as ServerConnectionException. The whole write
     * happens while connectionLock is held.
     */
    @Override
    public void saveProject(boolean quiet) {
        synchronized (connectionLock) {
            if (this.projectFileObject != null) {
                CommanderServerConnectionMarshaller marshaller = new CommanderServerConnectionMarshaller();
                Document doc = marshaller.marshall(this);
                try {
                    FileLock fileLock = this.projectFileObject.lock();
                    try (OutputStream str = this.projectFileObject.getOutputStream(fileLock)) {
                        XmlUtils.writeXml(doc, str);
                    } finally {
                        fileLock.releaseLock();
                    }
                } catch (IOException ex) {
                    log.error("Failed to save connection [" + getName() + "]", ex);
                    if (!quiet) {
                        throw new ServerConnectionException("Failed to save connection");
                    }
                }

            }
        }
    }

    /**
     * Each lazy getter in this group enforces the EDT instead of locking; destroyGui clears the
     * same fields in a task it runs on the EDT. The audio manager also depends on the layer
     * control, which getLayerControl creates first if needed.
     */
    @Override
    public AudioManager getAudioManager() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (this.audioManager == null) {
            log.debug("Initializing audio manager on thread [{}]", Thread.currentThread());
            //fails if the connection is not open
            getProjectState();
            AudioDriverControl audioDriverControl = AudioDriverControl.create(this);
            audioManager = new DefaultAudioManager(audioDriverControl, getLayerControl());
            // initialize is called once, right after construction; a later call returns the
            // already initialised instance.
            audioManager.initialize();
            log.debug("Initialized audio manager [{}]", this.audioManager);
        }
        return audioManager;
    }

    @Override
    public SyncItemManager getSyncItemManager() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (syncItemManager == null) {
            log.debug("Initializing sync item manager on thread [{}]", Thread.currentThread());
            //fails if the connection is not open
            getProjectState();
            // Built on the current show's control model, so a new connection's state yields a new
            // manager only after destroyGui has nulled the old one.
            syncItemManager = new DefaultSyncItemManager(getControlModel());
            log.debug("Initialized sync item manager [{}]", this.syncItemManager);
        }
        return syncItemManager;
    }

    /**
     * On first use, the monitor registers every layer playback, cue stack playback and timecode
     * generator playback that exists at that moment. Each getter used here creates its control on
     * demand, so this call can build several controls at once.
     */
    @Override
    public SyncGraphMonitor getSyncGraphMonitor() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (syncGraphMonitor == null) {
            log.debug("Initializing sync graph monitor on thread [{}]", Thread.currentThread());
            //fails if the connection is not open
            getProjectState();
            syncGraphMonitor = new DefaultSyncGraphMonitor(getSyncItemManager());
            //iterate objects to monitor
            Collection<? extends LayerPlayback> layerPlaybacks = getLayerControl()
                    .getLayerPlaybacks();
            for (LayerPlayback layerPlayback : layerPlaybacks) {
                syncGraphMonitor.registerSyncable(layerPlayback);
            }
            CueStackPlaybackView localCueStackPlaybackView = getCueStackPlaybackView();
            // Cue stack playbacks are fetched by index, from 0 to getControlCount() - 1.
            int playbackCount = localCueStackPlaybackView.getControlCount();
            for (int i = 0; i < playbackCount; i++) {
                syncGraphMonitor.registerSyncable(localCueStackPlaybackView.getCueStackPlayback(i));
            }
            Collection<? extends TcgPlayback> tcgPlaybacks = getTcgControl().getTcgPlaybacks();
            for (TcgPlayback playback : tcgPlaybacks) {
                syncGraphMonitor.registerSyncable(playback);
            }
            log.debug("Initialized sync graph monitor [{}]", this.syncGraphMonitor);
        }
        return syncGraphMonitor;
    }

    /**
     * Same EDT-only lazy pattern as above; destroyGui calls destroy on this control before
     * clearing the field.
     */
    @Override
    public LayerControl getLayerControl() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (layerControl == null) {
            log.debug("Initializing layer control on thread [{}]", Thread.currentThread());
            //fails if the connection is not open
            getProjectState();
            layerControl = LayerControl.create(this);
            log.debug("Initialized layer control [{}]", this.layerControl);
        }
        return layerControl;
    }

    /**
     * Same EDT-only lazy pattern; destroyGui destroys the control and clears the field.
     */
    @Override
    public DisplayControl getDisplayControl() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (displayControl == null) {
            log.debug("Initializing display control on thread [{}]", Thread.currentThread());
            //fails if the connection is not open
            getProjectState();
            displayControl = DisplayControl.create(this);
            log.debug("Initialized display control [{}]", this.displayControl);
        }
        return displayControl;
    }

    /**
     * Same EDT-only lazy pattern; destroyGui destroys the control and clears the field.
     */
    @Override
    public GpuControl getGpuControl() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (gpuControl == null) {
            log.debug("Initializing gpu control on thread [{}]", Thread.currentThread());
            //fails if the connection is not open
            getProjectState();
            gpuControl = GpuControl.create(this);
            log.debug("Initialized gpu control [{}]", this.gpuControl);
        }
        return gpuControl;
    }

    /**
     * Same EDT-only lazy pattern; getSyncGraphMonitor also reads this view to register its
     * playbacks.
     */
    @Override
    public CueStackPlaybackView getCueStackPlaybackView() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (cueStackPlaybackView == null) {
            log.debug("Initializing cue stack playback view on thread [{}]", Thread.currentThread());
            //fails if the connection is not open
            getProjectState();
            cueStackPlaybackView = CueStackPlaybackView.create(this);
            log.debug("Initialized cue stack playback view [{}]", this.cueStackPlaybackView);
        }
        return cueStackPlaybackView;
    }

    /**
     * Same EDT-only lazy pattern; destroyGui destroys the control and clears the field.
     */
    @Override
    public SyncControl getSyncControl() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (syncControl == null) {
            log.debug("Initializing sync control on thread [{}]", Thread.currentThread());
            //fails if the connection is not open
            getProjectState();
            syncControl = SyncControl.create(this);
            log.debug("Initialized sync control [{}]", this.syncControl);
        }
        return syncControl;
    }

    /**
     * Same EDT-only lazy pattern; getSyncGraphMonitor also reads this control's playbacks.
     */
    @Override
    public TcgControl getTcgControl() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (tcgControl == null) {
            log.debug("Initializing timecode generator control on thread [{}]", Thread
                    .currentThread());
            //fails if the connection is not open
            getProjectState();
            tcgControl = TcgControl.create(this);
            log.debug("Initialized timecode generator control [{}]", this.tcgControl);
        }
        return tcgControl;
    }

    /**
     * On connect, builds a fresh chain from the current control model: registry, then selection
     * over that registry, then a selection registry over that selection. Each connect replaces the
     * previous chain, and disconnect nulls all three.
     */
    private void updateEffectRegistry(boolean connected) {
        if (connected) {
            effectRegistry = new InfoBasedEffectRegistry(getControlModel());
            effectSelection = new EffectSelection(effectRegistry);
            selectionRegistry = new ProjectSelectionRegistry(effectSelection);
        } else {
            effectRegistry = null;
            effectSelection = null;
            selectionRegistry = null;
        }
    }

    @Override
    public EffectRegistry getEffectRegistry() {
        return effectRegistry;
    }

    @Override
    public EffectSelection getEffectSelection() {
        return effectSelection;
    }

    @Override
    public ProjectSelectionRegistry getSelectionRegistry() {
        return selectionRegistry;
    }

    /**
     * Unlike the other lazy objects, this one does not consult the project state, so it can be
     * created while disconnected. destroyGui only nulls it and calls no destroy method on it.
     */
    @Override
    public ThumbnailService getThumbnailService() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new ImplementationError("Method can be called on EDT only (called on "
                    + Thread.currentThread().getName() + ")");
        }
        if (thumbnailService == null) {
            log.debug("Initializing thumbnail service on thread [{}]", Thread.currentThread());
            thumbnailService = new DefaultThumbnailService(this);
            log.debug("Initialized thumbnail service [{}]", this.thumbnailService);
        }
        return thumbnailService;
    }

    @Override
    public Show getShow() {
        // This getter and the delegates below all go through getProjectState, so each of them
        // throws ClosedServerConnectionException when no state is installed.
        return getProjectState().getShow();
    }

    @Override
    public ControlTree getControlModel() {
        return getProjectState().getShow().getControlModel();
    }

    @Override
    public MediaLibrary getMediaLibrary() {
        return getProjectState().getShow().getMediaLibrary();
    }

    @Override
    public MediaSynchronizer getMediaSynchronizer() {
        return getProjectState().getMediaSynchronizer();
    }

    @Override
    public ChangeSender getChangeSender() {
        return getProjectState().getChangeSender();
    }

    @Override
    public FileChangeEventBroker getFileChangeEventBroker() {
        return getProjectState().getFileChangeEventBroker();
    }

    @Override
    public PlaybackTransitionManager getPlaybackTransitionManager() {
        return getProjectState().getPlaybackTransitionManager();
    }

    @Override
    public Programmer getProgrammer() {
        return getProjectState().getProgrammer();
    }

    @Override
    public ProgrammerReplicator getProgrammerReplicator() {
        return getProjectState().getProgrammerReplicator();
    }

    @Override
    public SimpleChangeExclusion getResetExclusion() {
        // Independent of the connection state; the same object is returned for the project's whole
        // lifetime.
        return resetExclusion;
    }

    @Override
    public CueRepository getCueRepository() {
        return getProjectState().getShow().getCueRepository();
    }

    @Override
    public ProjectActorSystem getActorSystem() {
        return getProjectState().getActorSystem();
    }

    @Override
    public String toString() {
        // Reads serverAddress without taking connectionLock.
        return "ConnectionProject{" + "[" + getName() + "]:[" + serverAddress.getHost() + "]"
                + '}';
    }

    /**
     * Publishes the open cookies. The OpenProjectCookie is created at most once per connection
     * under the lock, because removeConnectedCookies clears it. Stack pre-activation and the
     * go-action refresh are submitted to the default RequestProcessor, so they run off the EDT
     * from which createGui calls this.
     */
    protected void addConnectedCookies() {
        log.debug("Adding connected cookies on thread [{}]", Thread.currentThread());
        InstanceContent instanceContent = getInstanceContent();
        instanceContent.add(openConnectionProjectCookie);
        OpenProjectCookie tempOpCookie;
        synchronized (connectionLock) {
            if (openProjectCookie == null) {
                openProjectCookie = new OpenProjectCookie(this, getProjectState());
            }
            tempOpCookie = openProjectCookie;
        }
        instanceContent.add(tempOpCookie);
        log.debug("Submitting stack deactivation task");
        RequestProcessor.getDefault().submit(() -> {
            preactivateCueStack();
            SinglePlaybackGoAction.refreshStates();
        });
    }

    /**
     * Sends an ActivateCueStackMessage, with no sender, to the cue library actor, but only when
     * getPreactivateCueStackId finds a single selected stack; otherwise it sends nothing.
     */
    private void preactivateCueStack() {
        Long targetCueStackId = getPreactivateCueStackId();
        log.debug("Got preactivated stack id [{}]", targetCueStackId);
        if (targetCueStackId != null) {
            getActorSystem().getCueLibraryActor().tell(
                    new ActivateCueStackMessage(targetCueStackId.intValue()), null);
            log.debug("Sent stack pre-activation request");
        }
    }

    private Long getPreactivateCueStackId() {
        // The scan runs through SerialAccess.invokeAndWaitQuiet, and its result is returned. Every
        // cue stack playback's selected-stack attribute is read; values of 0 or below mean nothing
        // is selected. Example: selections 0, 7, 7 give 7; selections 7, 0, 9 give null; all
        // zeros, or a missing playback collection, give null.
        return SerialAccess.invokeAndWaitQuiet(() -> {
            Long targetCueStackId = null;
            ControlCollection cueStackPlaybackCollection = (ControlCollection) ControlUtils
                    .softResolve(getControlModel(), SharedControlModelPathBuilder.getInstance()
                            .getCueSystem().getStackPlaybacks());
            if (cueStackPlaybackCollection != null) {
                CueStackPlaybackSelectPathBuilder selectPathBuilder = new CueStackPlaybackPathBuilder()
                        .getSelect();
                ControlPath stackPath = selectPathBuilder.getCueStack();
                int itemCount = cueStackPlaybackCollection.getSize();
                for (int i = 0; i < itemCount; i++) {
                    Control item = cueStackPlaybackCollection.getItem(i);
                    Long stackSelected = (Long) item.resolveAttribute(stackPath, Long.class)
                            .getValue();
                    // Repeats of the same id are accepted, so several playbacks on one stack still
                    // yield that stack.
                    if (stackSelected > 0) {
                        if (targetCueStackId == null) {
                            targetCueStackId = stackSelected;
                        } else {
                            if (!Objects.equals(targetCueStackId, stackSelected)) {
                                //return null if more than one stack is selected
                                return null;
                            }
                        }
                    }
                }
            }
            return targetCueStackId;
        });
    }

    /**
     * Takes and clears openProjectCookie under the lock. The next addConnectedCookies therefore
     * builds a new cookie bound to the state that is current at that time.
     */
    protected void removeConnectedCookies() {
        log.debug("Removing connected cookies on thread [{}]", Thread.currentThread());
        InstanceContent instanceContent = getInstanceContent();
        instanceContent.remove(openConnectionProjectCookie);
        OpenProjectCookie tempOpCookie;
        synchronized (connectionLock) {
            tempOpCookie = openProjectCookie;
            openProjectCookie = null;
        }
        if (tempOpCookie != null) {
            instanceContent.remove(tempOpCookie);
        }
    }

    /**
     * Read under the lock because disconnectAndWait and destroy set and clear the flag from
     * whatever thread calls them.
     */
    protected boolean getPlannedDisconnect() {
        synchronized (connectionLock) {
            return plannedDisconnect;
        }
    }

    protected ControlTree getReferenceModel() {
        return getProjectState().getReferenceModel();
    }

    /**
     * The single gate for per-connection data. The lazy getters call it first so that nothing is
     * built for a project without state.
     */
    protected DefaultConnectionProjectState getProjectState() {
        DefaultConnectionProjectState state = projectStateReference.get();
        if (state == null) {
            throw new ClosedServerConnectionException("Connection is not open");
        }
        return state;
    }

    protected void setConnectionProjectState(
            DefaultConnectionProjectState connectionProjectState) {
        // Passing null clears the slot unconditionally. A non-null value is accepted only when the
        // slot is empty, so installing a second state without clearing in between throws
        // IllegalStateException; compareAndSet keeps that check atomic across threads.
        if (connectionProjectState == null) {
            projectStateReference.set(null);
        } else {
            boolean stateWasSet = projectStateReference.compareAndSet(null, connectionProjectState);
            if (!stateWasSet) {
                throw new IllegalStateException("State object was alredy initialized");
            }
        }
    }

    /**
     * Marks that the connection reached CONNECTED, so that a later destroyGui knows it has cookies
     * and controls to tear down.
     */
    protected void createGui() {
        synchronized (connectionLock) {
            this.connectionSuccessful = true;
        }
        addConnectedCookies();
    }

    /**
     * connectionSuccessful is read and cleared in one locked step, so teardown runs at most once
     * per successful connection, even if both disconnectAndWait and destroy call this. Controls
     * are destroyed before all lazy fields are nulled, and the block runs synchronously on the
     * EDT, so the caller returns only after teardown.
     */
    protected void destroyGui() {
        boolean lastConnectionSuccessful;
        synchronized (connectionLock) {
            lastConnectionSuccessful = connectionSuccessful;
            connectionSuccessful = false;
        }
        if (lastConnectionSuccessful) {
            removeConnectedCookies();
            //dispose EDT elements on the EDT
            GuiUtils.executeSynchronousTaskOnEDT(() -> {
                log.debug("Removing all EDT project elements");
                if (layerControl != null) {
                    layerControl.destroy();
                }
                if (displayControl != null) {
                    displayControl.destroy();
                }
                if (gpuControl != null) {
                    gpuControl.destroy();
                }
                if (syncControl != null) {
                    syncControl.destroy();
                }
                if (cueStackPlaybackView != null) {
                    cueStackPlaybackView.destroy();
                }
                if (tcgControl != null) {
                    tcgControl.destroy();
                }
                if (audioManager != null) {
                    audioManager.destroy(true);
                }
                // The sync item manager and sync graph monitor are dropped by nulling their
                // fields, without any destroy call.
                this.syncItemManager = null;
                this.syncGraphMonitor = null;
                this.layerControl = null;
                this.displayControl = null;
                this.gpuControl = null;
                this.cueStackPlaybackView = null;
                this.syncControl = null;
                this.thumbnailService = null;
                this.tcgControl = null;
                this.audioManager = null;
            });
        }
    }

    /**
     * Called only from getConnection while it holds the lock. The connection comes from the
     * ServerConnectionSource in the global Lookup and receives the shared compatibility strategy.
     * An interceptor bound to this project is attached at the FUNCTIONAL stage.
     */
    private ServerConnection createConnection() {
        ServerConnectionSource connectionSource = Lookup.getDefault().lookup(
                ServerConnectionSource.class);
        ServerConnection newConnection = connectionSource.getConnection(serverAddress);
        newConnection.setCompatibilityCheckingStrategy(defaultCompatibilityCheckingStrategy);
        connectionStateInterceptor = new ConnectionStateInterceptor(this,
                newConnection);
        newConnection.addConnectionInterceptor(connectionStateInterceptor,
                ConnectionProcessStage.FUNCTIONAL);
        return newConnection;
    }

    /**
     * Swaps between the connect and disconnect cookies, and the wake cookie follows canConnect.
     * Example: canConnect false removes the connect cookie, adds the disconnect cookie and removes
     * the wake cookie; canConnect true does the reverse and adds the wake cookie only if
     * canWakeOnLan also holds.
     */
    private void adjustConnectionCookies(boolean canConnect) {
        log.debug("Adjusting connection cookies, can connect is {}. ServerAddress is {}",
                canConnect, serverAddress);
        InstanceContent instanceContent = getInstanceContent();
        if (canConnect) {
            instanceContent.remove(disconnectCookie);
            instanceContent.add(connectCookie);
        } else {
            instanceContent.remove(connectCookie);
            instanceContent.add(disconnectCookie);
        }
        adjustWakeCookie(instanceContent, canConnect);
    }

    /**
     * Adding requires both that the project is treated as connectable and that canWakeOnLan holds;
     * in every other case the cookie is removed.
     */
    private void adjustWakeCookie(InstanceContent instanceContent, boolean canConnect) {
        //adjust the wakeup cookie
        if (canConnect && canWakeOnLan()) {
            instanceContent.add(wakeServerCookie);
        } else {
            instanceContent.remove(wakeServerCookie);
        }
    }

    /**
     * The success message is controlled by configuration and shown through
     * DialogUtils.notifyLater. Outside developer mode, the one-time audio mixer warning is
     * offered, and its answer decides only whether acceptance is logged. If no options factory is
     * registered, the project counts as not in developer mode.
     */
    private void notifyConnectionConnected() {
        Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        if (configuration.isShowConnectSuccessMessage()) {
            ServerInfo serverInfo = connection.getServerInfo();
            ServerInfoHelper serverInfoHelper = new ServerInfoHelper(serverInfo);
            String message = "Connection ok [" + serverInfo.getAddress().getIp() + " v. "
                    + serverInfoHelper.getServerEffectiveVersionString() + "]!";
            DialogUtils.notifyLater(message, DialogType.INFO);
        }
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(
                GlobalCommandLineOptionsFactory.class);
        boolean developerMode = false;
        if (factory != null) {
            GlobalCommandLineOptions options = factory.getInstance();
            developerMode = options.isDeveloperMode();
        }
        if (!developerMode) {
            boolean mixerChangeOK = showAudioMixerChangeWarningOnFirstInvocation();
            if (!mixerChangeOK) {
                return;
            }
            log.debug("Audio mixer change warning accepted (possibly previously)");
        }
    }

    /**
     * Returns false only when force is off, transfers or encodings exist for this connection, and
     * the user cancels the confirmation. Otherwise all tasks are cancelled; a failed cancel is
     * logged and the disconnect still proceeds. Without a TaskAbortSupport in the Lookup, there is
     * nothing to cancel and the result is true.
     */
    private boolean prepareDisconnect(ServerConnection connectionToDisconnect, boolean force) {
        //cancel all transfer and encoding tasks
        TaskAbortSupport taskAbortSupport = Lookup.getDefault().lookup(TaskAbortSupport.class);
        if (taskAbortSupport != null) {
            if (!force) {
                //check whether such tasks exist
                boolean hasAbortable = taskAbortSupport.hasTransfersOrEncodings(connectionToDisconnect);
                if (hasAbortable) {
                    boolean ok = DialogUtils.confirmOkCancel(Bundle.OngoingTransfersWillBeCancelled(),
                            Bundle.Confirm(), DialogType.WARNING);
                    if (!ok) {
                        return false;
                    }
                }
            }
            boolean cancelled = taskAbortSupport.cancelAllTasks(connectionToDisconnect);
            if (!cancelled) {
                log.warn("Failed to statefully cancel tasks before disconnect");
            }
        }
        return true;
    }

    private boolean showAudioMixerChangeWarningOnFirstInvocation() {
        return audioMixerWarningSupport.showConfirmationIfNeeded();
    }

    /**
     * A one-time confirmation scoped to this class and keyed by AUDIO_MIXER_WARNING_REMEMBER_KEY,
     * shown as a warning dialog. showConfirmationIfNeeded on the shared instance decides whether
     * to show it.
     */
    private static class AudioMixerWarningSupport extends AbstractOneTimeMessageSupport {

        protected AudioMixerWarningSupport() {
            super(DefaultConnectionProject.class, AUDIO_MIXER_WARNING_REMEMBER_KEY,
                    DialogType.WARNING);
        }

        @Override
        protected String createMessageText() {
            IdentityService identityService = Lookup
                    .getDefault().lookup(IdentityService.class);
            identityService.getShortProductName();
            // The text is fixed HTML for Swing rendering; nobr keeps each sentence on one line,
            // and the &nbsp; lines add vertical spacing.
            String result = "<html><nobr>Layer audio mixer layer has been changed in this Commander"
                    + " version.</nobr><br>&nbsp;<br>"
                    + "<nobr>Audio channels are now mixer columns and output channels are now mixer rows.</nobr><br>"
                    + "<nobr>If you are using custom audio mixer settings from older Commander "
                    + "version, please review them before using them.</nobr><br><br>&nbsp;<br>"
                    + "<nobr>This message will not be shown again if you select OK to proceed.</nobr><br></html>";
            return result;
        }

        @Override
        protected String createMessageTitle() {
            // The title is fixed and does not depend on the identity service.
            return "Warning";
        }

    }
}
