// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.impl;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.cue.repository.database.DatabaseCueRepository;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.clock.ClockManager;
import com.ixvitix.api.server.connection.ClosedServerConnectionException;
import com.ixvitix.api.server.connection.ConnectionProcessStage;
import com.ixvitix.api.server.connection.ServerCompatibilityCheckingStrategy;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision.DecisionAction;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionException;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.api.server.connection.ServerConnectionSettings;
import com.ixvitix.api.server.connection.ServerLoglevel;
import com.ixvitix.api.server.connection.StandardServerCompatibilityProblemType;
import com.ixvitix.api.server.connection.ftp.FtpConnectionSource;
import com.ixvitix.api.server.connection.stateful.ConnectionAttemptResultHandler;
import com.ixvitix.api.server.connection.stateful.ConnectionState;
import com.ixvitix.api.server.encoding.EncodingManager;
import com.ixvitix.api.server.file.FileManager;
import com.ixvitix.api.server.input.InputManager;
import com.ixvitix.api.server.input.ndi.NdiManager;
import com.ixvitix.api.server.message.ServerMessage;
import com.ixvitix.api.server.message.ServerMessageHandler;
import com.ixvitix.api.server.message.ServerMessageTrap;
import com.ixvitix.api.server.message.WireFormat;
import com.ixvitix.api.server.performance.PerformanceMonitor;
import com.ixvitix.api.server.schedule.PlaybackScheduleViewer;
import com.ixvitix.api.server.spx.SpxManager;
import com.ixvitix.api.server.thumbnail.ThumbnailProvider;
import com.ixvitix.api.server.timebase.ProviderLocateManager;
import com.ixvitix.api.server.version.ClientInfo;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.api.version.VersionNumber;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The connection to a player: {@link #connectLater} runs PRE_INIT, opens the socket and exchanges HELLO (waiting
 * for {@code EVT ready} while the server starts), runs TEXT_CONNECTED, checks compatibility, runs FUNCTIONAL and
 * AFTER_FUNCTIONAL and becomes CONNECTED. Disconnecting runs the entered stages backwards ({@code duringDisconnect},
 * see {@link #teardown()}) while the socket is still open, then closes it. A lost socket disconnects.
 */
public class DefaultServerConnection extends ServerConnection implements ServerConnectionSettings {

    private static final Logger log = LoggerFactory.getLogger(DefaultServerConnection.class);
    static final int CONNECT_TIMEOUT_MS = 5000;
    static final int HELLO_TIMEOUT_MS = 10000;
    static final long READY_TIMEOUT_MS = 120000;
    static final long REQUEST_TIMEOUT_MS = 10000;
    static final long TRAP_REPLAY_NS = 5_000_000_000L;

    private record Handler(ServerMessageHandler handler, int priority) {
    }

    private final ServerAddress address;
    private final ClientInfo clientInfo;
    private final String clientId;
    private final Object lock = new Object();
    private final Map<ConnectionProcessStage, List<ServerConnectionInterceptor>> interceptors =
            new EnumMap<>(ConnectionProcessStage.class);
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<ServerMessageTrap> traps = new ArrayList<>();
    /** Messages since a trap was last satisfied (at most {@link #TRAP_REPLAY_NS} old), for traps added next. */
    private final ArrayDeque<Object[]> sinceSatisfied = new ArrayDeque<>();
    private final List<Runnable> postDestroyHooks = new CopyOnWriteArrayList<>();
    private final InstanceContent lookupContent = new InstanceContent();
    private final Lookup lookup = new AbstractLookup(lookupContent);
    private final ClockManager clockManager = new ClockManager(this);
    private final InputManager inputManager = new InputManager(this);
    private final NdiManager ndiManager = new NdiManager(this);
    private final ProviderLocateManager providerLocateManager = new ProviderLocateManager(this);
    private final PlaybackScheduleViewer playbackScheduleViewer = new PlaybackScheduleViewer(this);
    private final ServerServices services;

    private volatile ServerCompatibilityCheckingStrategy strategy = new DefaultStrategy();
    private volatile ServerCompatibilityDecision decision;
    private volatile ServerInfo serverInfo;
    private volatile TextChannel channel;
    private volatile DatabaseCueRepository cueRepository;
    private volatile long openedAtNanos;
    private volatile boolean stable;
    private volatile boolean noTimeouts;
    private ConnectionState state = ConnectionState.DISCONNECTED;
    private Thread worker;
    private Thread disconnecting;
    private boolean cancelRequested;
    private boolean ready;
    private boolean destroyed;
    /** The stages this attempt entered, in order; for the last, unfinished one the interceptors called. */
    private final List<ConnectionProcessStage> entered = new ArrayList<>();
    private final List<ServerConnectionInterceptor> calledInUnfinished = new ArrayList<>();
    private boolean lastStageFinished;

    private volatile boolean logCommands;
    private volatile boolean logFeed;
    private volatile ServerLoglevel serverLoglevel = ServerLoglevel.getDefault();
    private volatile boolean logOutgoingDataPackets;
    private volatile boolean logIncomingDataPackets;
    private volatile boolean logFtpActivity;
    private volatile boolean logFileManagerActivity;
    private volatile boolean logMediaManagerActivity;
    private volatile boolean logEncodingManagerActivity;
    private volatile boolean logPerformanceMonitorActivity;

    public DefaultServerConnection(ServerAddress address, ClientInfo clientInfo) {
        this.address = address;
        this.clientInfo = clientInfo;
        this.clientId = "c" + Long.toHexString(ThreadLocalRandom.current().nextLong() >>> 16);
        for (ConnectionProcessStage s : ConnectionProcessStage.values()) {
            interceptors.put(s, new CopyOnWriteArrayList<>());
        }
        lookupContent.add(this);
        lookupContent.add(address);
        services = new ServerServices(this);
    }

    // ---- identity and settings

    @Override
    public ServerAddress getServerAddress() {
        return address;
    }

    @Override
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    @Override
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public InetSocketAddress getClientSocketAddress() {
        TextChannel c = channel;
        return c == null || c.isClosed() ? null : c.getLocalAddress();
    }

    @Override
    public ServerCompatibilityDecision getCompatibilityDecision() {
        return decision;
    }

    @Override
    public void setCompatibilityCheckingStrategy(ServerCompatibilityCheckingStrategy strategy) {
        this.strategy = strategy != null ? strategy : new DefaultStrategy();
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /** Requests and waits then have no time limit (for debugging a server). */
    public void clearAllTimeouts() {
        noTimeouts = true;
    }

    /** Runs after {@link #destroy()}, e.g. to unhook listeners that configure this connection. */
    public void addPostDestroyHook(Runnable hook) {
        postDestroyHooks.add(hook);
    }

    @Override
    public void setLogCommands(boolean log) {
        logCommands = log;
        TextChannel c = channel;
        if (c != null) {
            c.setLogCommands(log);
        }
    }

    @Override
    public void setLogFeed(boolean log) {
        logFeed = log;
    }

    @Override
    public void setServerLoglevel(ServerLoglevel level) {
        serverLoglevel = level != null ? level : ServerLoglevel.getDefault();
    }

    @Override
    public void setLogOutgoingDataPackets(boolean log) {
        logOutgoingDataPackets = log;
    }

    @Override
    public void setLogIncomingDataPackets(boolean log) {
        logIncomingDataPackets = log;
    }

    @Override
    public void setLogFtpActivity(boolean log) {
        logFtpActivity = log;
    }

    @Override
    public void setLogFileManagerActivity(boolean log) {
        logFileManagerActivity = log;
    }

    @Override
    public void setLogMediaManagerActivity(boolean log) {
        logMediaManagerActivity = log;
    }

    @Override
    public void setLogEncodingManagerActivity(boolean log) {
        logEncodingManagerActivity = log;
    }

    @Override
    public void setLogPerformanceMonitorActivity(boolean log) {
        logPerformanceMonitorActivity = log;
    }

    /** The switches of the managers, by name of the setter without "setLog" (e.g. "FtpActivity"). */
    public boolean isLogging(String what) {
        return switch (what) {
            case "Commands" -> logCommands;
            case "Feed" -> logFeed;
            case "OutgoingDataPackets" -> logOutgoingDataPackets;
            case "IncomingDataPackets" -> logIncomingDataPackets;
            case "FtpActivity" -> logFtpActivity;
            case "FileManagerActivity" -> logFileManagerActivity;
            case "MediaManagerActivity" -> logMediaManagerActivity;
            case "EncodingManagerActivity" -> logEncodingManagerActivity;
            case "PerformanceMonitorActivity" -> logPerformanceMonitorActivity;
            default -> throw new IllegalArgumentException("No logging switch " + what);
        };
    }

    // ---- state

    @Override
    public ConnectionState getState() {
        synchronized (lock) {
            return state;
        }
    }

    @Override
    public boolean isConnected() {
        return getState() == ConnectionState.CONNECTED;
    }

    @Override
    public boolean isOpen() {
        TextChannel c = channel;
        return c != null && !c.isClosed();
    }

    @Override
    public boolean isStable() {
        return stable;
    }

    @Override
    public long getConnectionUptime() {
        return isOpen() ? (System.nanoTime() - openedAtNanos) / 1_000_000L : 0L;
    }

    private void setState(ConnectionState s) {
        synchronized (lock) {
            state = s;
            lock.notifyAll();
        }
        log.debug("Connection {} is {}", address, s);
        setChanged();
        notifyObservers(s);
    }

    @Override
    public void waitFinalState() {
        boolean interrupted = false;
        synchronized (lock) {
            while (!state.isFinal() || worker != null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean waitFinalStateInterruptibly(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            while (!state.isFinal() || worker != null) {
                long left = end - System.currentTimeMillis();
                if (timeoutMs >= 0 && left <= 0) {
                    return false;
                }
                lock.wait(timeoutMs < 0 ? 0 : left);
            }
        }
        return true;
    }

    // ---- interceptors, handlers, traps

    @Override
    public void addConnectionInterceptor(ServerConnectionInterceptor interceptor, ConnectionProcessStage stage) {
        interceptors.get(stage).add(interceptor);
    }

    @Override
    public void removeConnectionInterceptor(ServerConnectionInterceptor interceptor, ConnectionProcessStage stage) {
        interceptors.get(stage).remove(interceptor);
    }

    @Override
    public void addMessageHandler(ServerMessageHandler handler, int priority) {
        synchronized (handlers) {
            int i = 0;
            while (i < handlers.size() && handlers.get(i).priority() >= priority) {
                i++;
            }
            handlers.add(i, new Handler(handler, priority));
        }
    }

    @Override
    public void removeMessageHandler(ServerMessageHandler handler) {
        synchronized (handlers) {
            handlers.removeIf(h -> h.handler() == handler);
        }
    }

    /**
     * A trap added right after another was satisfied also sees the messages that came in between (of the last
     * few seconds): a job's result may follow the message that gave its id before the next trap is in place.
     */
    @Override
    public void addMessageTrap(ServerMessageTrap trap) {
        synchronized (traps) {
            long now = System.nanoTime();
            for (Object[] m : sinceSatisfied) {
                if (now - (long) m[0] <= TRAP_REPLAY_NS && trap.offer((ServerMessage) m[1])) {
                    sinceSatisfied.clear();
                    return;
                }
            }
            traps.add(trap);
        }
    }

    private void dispatch(String line) {
        ServerMessage m = new ServerMessage(line);
        if (m.getVerb().equals("EVT") && m.getArguments().equals("ready")) {
            synchronized (lock) {
                ready = true;
                lock.notifyAll();
            }
        }
        DatabaseCueRepository repository = cueRepository;
        if (m.getVerb().equals("CUECHG") && repository != null && m.getWords().length > 0) {
            repository.fireRepositoryChanged(m.getWords()[0]);
        }
        if (m.getVerb().equals("MSG")) {
            logServerMessage(m);
        } else if (logFeed) {
            log.info("<< {}", line);
        }
        synchronized (traps) {
            boolean satisfied = traps.removeIf(t -> t.offer(m));
            if (satisfied) {
                sinceSatisfied.clear();
            } else {
                sinceSatisfied.addLast(new Object[] {System.nanoTime(), m});
                while (sinceSatisfied.size() > 100) {
                    sinceSatisfied.removeFirst();
                }
            }
        }
        for (Handler h : handlers) {
            if (h.handler().handleMessage(m)) {
                return;
            }
        }
    }

    private void logServerMessage(ServerMessage m) {
        switch (serverLoglevel) {
            case ERROR -> log.error("Server: {}", m.getArguments());
            case WARNING -> log.warn("Server: {}", m.getArguments());
            case INFO -> log.info("Server: {}", m.getArguments());
            case DEBUG -> log.debug("Server: {}", m.getArguments());
            case OFF -> { }
        }
    }

    // ---- requests

    private TextChannel open() {
        TextChannel c = channel;
        if (c == null || c.isClosed()) {
            throw new ClosedServerConnectionException("Connection to " + address + " is not open");
        }
        return c;
    }

    private long timeout(long timeoutMs) {
        return noTimeouts ? 0 : timeoutMs;
    }

    @Override
    public String request(String verb, String arguments, long timeoutMs) {
        return open().request(verb, arguments, timeout(timeoutMs));
    }

    @Override
    public List<String> requestLines(String verb, String arguments, long timeoutMs) {
        return open().requestLines(verb, arguments, timeout(timeoutMs));
    }

    @Override
    public boolean requestNoWait(String verb, String arguments) {
        TextChannel c = channel;
        return c != null && c.requestNoWait(verb, arguments);
    }

    @Override
    public void sendCommand(String command) {
        request("CMD", command, REQUEST_TIMEOUT_MS);
    }

    @Override
    public boolean sendCommandNoWait(String command) {
        return requestNoWait("CMD", command);
    }

    @Override
    public void transactionBegin() {
        request("BEGIN", "", REQUEST_TIMEOUT_MS);
    }

    @Override
    public void transactionCommit() {
        request("COMMIT", "", REQUEST_TIMEOUT_MS);
    }

    @Override
    public void restartServer(boolean debug) {
        request("RESTART", debug ? "debug" : "", REQUEST_TIMEOUT_MS);
    }

    @Override
    public void shutdownServer() {
        request("SHUTDOWN", "", REQUEST_TIMEOUT_MS);
    }

    // ---- managers

    private void requireOpen() {
        if (destroyed) {
            throw new ClosedServerConnectionException("Connection to " + address + " was destroyed");
        }
    }

    @Override
    public ClockManager getClockManager() {
        requireOpen();
        return clockManager;
    }

    @Override
    public InputManager getInputManager() {
        requireOpen();
        return inputManager;
    }

    @Override
    public NdiManager getNdiManager() {
        requireOpen();
        return ndiManager;
    }

    @Override
    public ProviderLocateManager getProviderLocateManager() {
        requireOpen();
        return providerLocateManager;
    }

    @Override
    public PlaybackScheduleViewer getPlaybackScheduleViewer() {
        requireOpen();
        return playbackScheduleViewer;
    }

    @Override
    public FileManager getFileManager() {
        requireOpen();
        return services.getFileManager();
    }

    @Override
    public FtpConnectionSource getFtpConnectionSource() {
        requireOpen();
        return services.getFtpConnectionSource();
    }

    @Override
    public EncodingManager getEncodingManager() {
        requireOpen();
        return services.getEncodingManager();
    }

    @Override
    public ThumbnailProvider getThumbnailProvider() {
        requireOpen();
        return services.getThumbnailProvider();
    }

    @Override
    public TaskManager getTaskManager() {
        requireOpen();
        return services.getTaskManager();
    }

    @Override
    public TaskManager peekTaskManager() {
        return destroyed ? null : services.getTaskManager();
    }

    @Override
    public PerformanceMonitor getPerformanceMonitor() {
        requireOpen();
        return services.getPerformanceMonitor();
    }

    @Override
    public SpxManager getSpxManager() {
        requireOpen();
        return services.getSpxManager();
    }

    @Override
    public CueRepository getCueRepository() {
        requireOpen();
        synchronized (lock) {
            if (!isOpen()) {
                throw new ClosedServerConnectionException("Connection to " + address + " is not open");
            }
            if (cueRepository == null) {
                String url = serverInfo.getField("cuedb");
                if (url == null || url.isEmpty()) {
                    throw new ServerConnectionException("Server " + address + " announced no cue database");
                }
                cueRepository = new DatabaseCueRepository(url, Boolean.parseBoolean(serverInfo.getField("cuereadonly")));
            }
            return cueRepository;
        }
    }

    // ---- connecting

    @Override
    public void connectLater(ConnectionAttemptResultHandler handler) {
        synchronized (lock) {
            if (destroyed) {
                throw new ClosedServerConnectionException("Connection to " + address + " was destroyed");
            }
            if (state != ConnectionState.DISCONNECTED || worker != null) {
                throw new IllegalStateException("Connection to " + address + " is " + state);
            }
            cancelRequested = false;
            ready = false;
            stable = false;
            worker = new Thread(() -> connect(handler), "ServerConnection-connect[" + address + "]");
            worker.setDaemon(true);
        }
        setState(ConnectionState.CONNECTING);
        synchronized (lock) {
            worker.start();
        }
    }

    private void connect(ConnectionAttemptResultHandler handler) {
        Exception error = null;
        boolean success = false;
        try {
            success = stage(ConnectionProcessStage.PRE_INIT) && openChannel()
                    && stage(ConnectionProcessStage.TEXT_CONNECTED) && checkCompatibility()
                    && stage(ConnectionProcessStage.FUNCTIONAL) && stage(ConnectionProcessStage.AFTER_FUNCTIONAL);
        } catch (InterruptedException e) {
            log.info("Connecting to {} was cancelled", address);
        } catch (Exception e) {
            log.warn("Connecting to " + address + " failed", e);
            error = e;
        }
        synchronized (lock) {
            if (cancelRequested) {
                success = false;
                error = null;
            }
        }
        if (success) {
            stable = true;
            synchronized (lock) {
                worker = null;
            }
            setState(ConnectionState.CONNECTED);
            handler.onSuccess();
            return;
        }
        Thread.interrupted();
        teardown();
        synchronized (lock) {
            worker = null;
        }
        setState(ConnectionState.DISCONNECTED);
        if (error != null) {
            handler.onError(error);
        } else {
            handler.onAbort();
        }
    }

    /** Runs the stage's interceptors; false when one refuses or a disconnect was asked for. */
    private boolean stage(ConnectionProcessStage stage) throws InterruptedException {
        synchronized (entered) {
            entered.add(stage);
            calledInUnfinished.clear();
            lastStageFinished = false;
        }
        for (ServerConnectionInterceptor i : interceptors.get(stage)) {
            checkCancel();
            synchronized (entered) {
                calledInUnfinished.add(i);
            }
            if (!i.duringConnect(this)) {
                log.info("Interceptor {} at {} stopped connecting to {}", i, stage, address);
                return false;
            }
        }
        synchronized (entered) {
            lastStageFinished = true;
        }
        checkCancel();
        return true;
    }

    private void checkCancel() throws InterruptedException {
        synchronized (lock) {
            if (cancelRequested) {
                throw new InterruptedException("disconnect requested");
            }
        }
    }

    private boolean openChannel() throws IOException, InterruptedException {
        InetSocketAddress target = new InetSocketAddress(address.getAddress(), address.getTextPort());
        TextChannel c = new TextChannel(target, CONNECT_TIMEOUT_MS);
        c.setLogCommands(logCommands);
        String hello = "HELLO client=" + clientId + " proto=" + v(clientInfo.getClientProtocolVersion())
                + " minproto=" + v(clientInfo.getClientMinAcceptedProtocolVersion())
                + " dataproto=" + clientInfo.getClientDataProtocolVersion()
                + " impl=" + v(clientInfo.getClientImplementationVersion());
        ServerInfo info;
        try {
            info = ServerInfo.parse(address, c.hello(hello, noTimeouts ? 0 : HELLO_TIMEOUT_MS));
        } catch (IOException | RuntimeException e) {
            c.close();
            throw e;
        }
        ServerInfo old = serverInfo;
        serverInfo = info;
        if (old != null) {
            lookupContent.remove(old);
        }
        lookupContent.add(info);
        clockManager.reset();
        openedAtNanos = System.nanoTime();
        channel = c;
        c.start("ServerConnection-read[" + address + "]", this::dispatch, () -> lost(c));
        if (info.isStarting()) {
            log.info("Server {} is starting, waiting until it is ready", address);
            long end = System.currentTimeMillis() + READY_TIMEOUT_MS;
            synchronized (lock) {
                while (!ready && !cancelRequested && !c.isClosed()) {
                    long left = end - System.currentTimeMillis();
                    if (!noTimeouts && left <= 0) {
                        throw new ServerConnectionException("Server did not get ready within " + READY_TIMEOUT_MS + " ms");
                    }
                    lock.wait(noTimeouts ? 1000 : Math.min(left, 1000));
                }
            }
        }
        checkCancel();
        if (c.isClosed()) {
            throw new ServerConnectionException("Server closed the connection");
        }
        return true;
    }

    private static String v(VersionNumber n) {
        return n == null ? "-" : WireFormat.encode(n.getVersionString());
    }

    private boolean checkCompatibility() {
        ServerCompatibilityDecision d = strategy.decide(clientInfo, serverInfo);
        decision = d;
        log.info("Compatibility of {}: {}", address, d);
        if (d.getAction() == DecisionAction.ERROR) {
            throw new ServerConnectionException("The server is not compatible: " + d.getProblemTypes());
        }
        return d.getAction() == DecisionAction.CONTINUE;
    }

    /** The socket ended: a connected connection disconnects on its own thread. */
    private void lost(TextChannel c) {
        if (channel != c) {
            return;
        }
        stable = false;
        synchronized (lock) {
            lock.notifyAll();
            if (state != ConnectionState.CONNECTED) {
                return;
            }
        }
        log.info("Connection to {} was lost", address);
        disconnectLater();
    }

    // ---- disconnecting

    @Override
    public void disconnect() {
        if (!claimDisconnect()) {
            return;
        }
        setState(ConnectionState.DISCONNECTING);
        try {
            teardown();
        } finally {
            synchronized (lock) {
                disconnecting = null;
            }
            setState(ConnectionState.DISCONNECTED);
        }
    }

    /**
     * True when this thread is to tear the connected connection down. Otherwise waits (not interruptibly) until
     * DISCONNECTED; a connect in progress is cancelled, and a call from the thread that is already connecting or
     * disconnecting returns at once.
     */
    private boolean claimDisconnect() {
        boolean interrupted = false;
        try {
            synchronized (lock) {
                while (true) {
                    if (state == ConnectionState.DISCONNECTED && worker == null) {
                        return false;
                    }
                    if (worker != null) {
                        if (worker == Thread.currentThread()) {
                            cancelRequested = true;
                            return false;
                        }
                        if (!cancelRequested) {
                            cancelRequested = true;
                            worker.interrupt();
                        }
                    } else if (state == ConnectionState.CONNECTED) {
                        disconnecting = Thread.currentThread();
                        return true;
                    } else if (disconnecting == Thread.currentThread()) {
                        return false;
                    }
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The entered stages in reverse order: every interceptor registered at a finished stage (also those added
     * after it ran) hears duringDisconnect, last registered first; of an unfinished stage, those that were called.
     * Then the socket closes.
     */
    private void teardown() {
        List<ServerConnectionInterceptor> list = new ArrayList<>();
        synchronized (entered) {
            for (int k = 0; k < entered.size(); k++) {
                boolean finished = k < entered.size() - 1 || lastStageFinished;
                list.addAll(finished ? interceptors.get(entered.get(k)) : calledInUnfinished);
            }
            entered.clear();
            calledInUnfinished.clear();
        }
        Collections.reverse(list);
        for (ServerConnectionInterceptor i : list) {
            try {
                i.duringDisconnect(this);
            } catch (RuntimeException e) {
                log.error("Interceptor " + i + " failed during disconnect", e);
            }
        }
        DatabaseCueRepository repository;
        synchronized (lock) {
            repository = cueRepository;
            cueRepository = null;
        }
        if (repository != null) {
            repository.close();
        }
        TextChannel c = channel;
        if (c != null) {
            c.close();
        }
    }

    @Override
    public void disconnectLater() {
        Thread t = new Thread(this::disconnect, "ServerConnection-disconnect[" + address + "]");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void destroy() {
        disconnect();
        synchronized (lock) {
            if (destroyed) {
                return;
            }
            destroyed = true;
        }
        playbackScheduleViewer.shutdown();
        for (Runnable hook : postDestroyHooks) {
            try {
                hook.run();
            } catch (RuntimeException e) {
                log.error("Post-destroy hook failed", e);
            }
        }
    }

    @Override
    public String toString() {
        return "DefaultServerConnection[" + address + ", " + getState() + "]";
    }

    /** Without an application strategy: protocol problems are errors, unofficial builds are accepted. */
    private static final class DefaultStrategy extends AbstractServerCompatibilityCheckingStrategy {

        @Override
        protected Set<StandardServerCompatibilityProblemType> detectMoreCompatibilityProblems(ClientInfo c,
                ServerInfo s) {
            return EnumSet.noneOf(StandardServerCompatibilityProblemType.class);
        }

        @Override
        protected ServerCompatibilityDecision decideForNotFullyCompatible(ClientInfo c, ServerInfo s,
                Set<StandardServerCompatibilityProblemType> problems) {
            Set<StandardServerCompatibilityProblemType> fatal = EnumSet.copyOf(problems);
            fatal.remove(StandardServerCompatibilityProblemType.UNOFFICIAL_CLIENT);
            fatal.remove(StandardServerCompatibilityProblemType.UNOFFICIAL_SERVER);
            return new ServerCompatibilityDecision(fatal.isEmpty() ? DecisionAction.CONTINUE : DecisionAction.ERROR,
                    problems);
        }
    }
}
