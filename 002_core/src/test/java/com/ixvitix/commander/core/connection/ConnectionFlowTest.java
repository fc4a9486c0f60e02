/*
 * Runs real connections from the Commander connection classes to a Player started locally over
 * loopback. Each test starts a Player on free ports and takes a connection from the
 * ServerConnectionSource in the default Lookup. It registers interceptors at connection stages and
 * connects through connectLater, blocking on a future until the attempt ends. StateInterceptor
 * builds the synchronized model while connecting and stops its receivers and senders on
 * disconnect, while recorder logs the order in which stages are entered and left. The one-time
 * setup gives SerialAccess the EDT queue, through which every model read and write here runs, and
 * each test's connections and player are torn down after it.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.transition.DefaultPlaybackTransitionManager;
import com.ixvitix.api.cue.transition.PlaybackTransition;
import com.ixvitix.api.cue.transition.PlaybackTransitionKey;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.SimpleControlPathIndex;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlModelRewriter;
import com.ixvitix.api.model.control.transition.TransitionState;
import com.ixvitix.api.server.DynamicServerAddress;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.connection.ConnectionProcessStage;
import com.ixvitix.api.server.connection.ServerCommandException;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.api.server.connection.ServerConnectionSource;
import com.ixvitix.api.server.connection.StandardServerCompatibilityProblemType;
import com.ixvitix.api.server.connection.stateful.ConnectionAttemptResultHandler;
import com.ixvitix.api.server.connection.stateful.ConnectionState;
import com.ixvitix.api.server.locator.ServerLocator;
import com.ixvitix.api.server.locator.impl.ServerLocatorImpl;
import com.ixvitix.api.server.message.WaitableSystemBgResult;
import com.ixvitix.api.server.message.WaitableSystemCommandOutputId;
import com.ixvitix.api.server.model.control.ServerControlTreeBuilder;
import com.ixvitix.api.server.model.control.rewrite.PrettyModelRewriter;
import com.ixvitix.api.server.synchronize.BufferingChangeReceiver;
import com.ixvitix.api.server.synchronize.BufferingChangeReceiverFlusher;
import com.ixvitix.api.server.synchronize.ChangeReceiverErrorHandler;
import com.ixvitix.api.server.synchronize.ChangeSender;
import com.ixvitix.api.server.synchronize.TransitionStateReceiver;
import com.ixvitix.api.swing.concurrent.serial.EDTSerialAccessQueue;
import com.ixvitix.commander.core.locator.CommanderServerLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.netbeans.api.sendopts.CommandLine;
import org.openide.util.Lookup;
import standin.player.Player;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The Commander's connection flow against the stand-in player, through the Commander classes that compile today:
 * the registered {@link CommanderServerConnectionSource}, {@link CommanderServerCompatibilityCheckingStrategy},
 * {@link RewrittenModelDecorator} and {@link CommanderServerLocator}. {@code DefaultConnectionProject} and
 * {@code ConnectionStateInterceptor} still need the media, file, show and cue parts, so {@link StateInterceptor}
 * builds the same connection state (steps 1-8 of ConnectionStateInterceptor) with the same api calls.
 */
class ConnectionFlowTest {

    /**
     * Set by startPlayer; it stays null if a test fails before starting one, which stop checks
     * for.
     */
    private Player player;
    /**
     * Every connection made by connection() is kept here so stop destroys it even when an
     * assertion failed mid-test.
     */
    private final List<ServerConnection> connections = new ArrayList<>();

    /** What the Commander's start-up does first: the command line (no options) and the serial queue. */
    @BeforeAll
    static void startUp() throws Exception {
        CommandLine.getDefault().process();
        // Must run before any model access or receiver uses SerialAccess.getQueue or
        // invokeAndWaitQuiet.
        SerialAccess.initWith(EDTSerialAccessQueue.getInstance());
    }

    @AfterEach
    void stop() {
        // Connections are destroyed before the player closes.
        connections.forEach(ServerConnection::destroy);
        if (player != null) {
            player.close();
        }
    }

    /** Steps 1-8 of ConnectionStateInterceptor: download, rewrite, decorate, receiver, sender, transitions. */
    static final class StateInterceptor implements ServerConnectionInterceptor {
        /**
         * Synchronized because the error handler appends from receiver threads while the test
         * thread reads.
         */
        final List<String> errors = Collections.synchronizedList(new ArrayList<>());
        /**
         * Volatile because the connection's thread writes these during connect or disconnect and
         * the test thread reads them.
         */
        volatile SimpleControlTree model;
        /**
         * Stays null until duringDisconnect runs; it then holds whether the connection was stable
         * when it went.
         */
        volatile Boolean stableAtDisconnect;
        DefaultPlaybackTransitionManager transitions;
        BufferingChangeReceiver receiver;
        BufferingChangeReceiverFlusher flusher;
        ChangeSender sender;
        TransitionStateReceiver transitionReceiver;

        @Override
        public boolean duringConnect(ServerConnection c) throws InterruptedException {
            // The builder fills this index while downloading, and the receiver gets the same
            // index, so incoming changes resolve to the downloaded controls.
            SimpleControlPathIndex<Integer> idIndex = new SimpleControlPathIndex<>();
            // This one rewriter instance is used for the model rewrite and handed to the receiver,
            // so incoming changes are mapped the same way the model was rewritten.
            PrettyModelRewriter rooted = new PrettyModelRewriter();
            ServerControlTreeBuilder builder = new ServerControlTreeBuilder(c);
            builder.setIdIndex(idIndex);
            SimpleControlTree original = new SimpleControlTree("original");
            try {
                builder.buildControlTree(original);
            } catch (Exception e) {
                // Any download failure is wrapped unchecked, because this method may throw only
                // InterruptedException.
                throw new IllegalStateException(e);
            }
            SimpleControlTree m = new SimpleControlTree("model");
            // The downloaded tree is copied into m with the paths rewritten; the connection's own
            // tree is left as it was.
            new DefaultControlModelRewriter().rewrite(original, m, rooted);
            new ControlHelper(m).decorate(new RewrittenModelDecorator());
            // The event broker is set before any receiver or sender starts on m.
            m.createAndSetDefaultEventBroker();
            transitions = new DefaultPlaybackTransitionManager();
            receiver = new BufferingChangeReceiver(c, SerialAccess.getQueue(), m, idIndex, rooted, errorHandler());
            // The receiver starts first: the flusher wraps it, and the sender shares its receive
            // exclusion.
            receiver.start();
            flusher = new BufferingChangeReceiverFlusher(receiver, c.getClientId());
            flusher.start();
            sender = new ChangeSender(c, m, receiver.getReceiveExclusion());
            sender.start();
            // Started last and assigned last of the four parts, which is what duringDisconnect
            // tests.
            transitionReceiver = new TransitionStateReceiver(c, SerialAccess.getQueue(), m, transitions,
                    new PrettyModelRewriter(false));
            transitionReceiver.start();
            // The model is published only once fully wired, so the test never sees a half-built
            // tree.
            model = m;
            return true;
        }

        @Override
        public boolean duringDisconnect(ServerConnection c) {
            // Read before anything stops, so the restart test can tell a dropped connection
            // (false) from a normal disconnect (true).
            stableAtDisconnect = c.isStable();
            // Non-null only if duringConnect got through all its starts, so all four parts exist;
            // they are stopped in reverse of their start order.
            if (transitionReceiver != null) {
                transitionReceiver.stop();
                sender.stop();
                flusher.stop();
                receiver.stop();
            }
            return false;
        }

        /**
         * Each callback only appends a short entry, and the tests assert that the list stays
         * empty.
         */
        ChangeReceiverErrorHandler errorHandler() {
            return new ChangeReceiverErrorHandler() {
                public void handleParseError(com.ixvitix.api.server.message.ServerMessage m,
                        com.ixvitix.api.model.control.ControlTreeBuilderException ex) {
                    errors.add("parse " + m);
                }

                public void handleUnknownObject(int id) {
                    errors.add("object " + id);
                }

                public void handleUnknownAttribute(ControlPath path, Object spec) {
                    errors.add("attribute " + path);
                }

                public void handleMalformedAttributeValue(ControlPath path, String v, Exception ex) {
                    errors.add("malformed " + path);
                }

                public void handleRejectedAttributeValue(ControlPath path, java.io.Serializable[] values, String v,
                        Exception ex) {
                    errors.add("rejected " + path);
                }

                public void handleOtherError(String message, Exception ex) {
                    errors.add(message);
                }
            };
        }
    }

    /** A recording interceptor, for the order of the stages. */
    static ServerConnectionInterceptor recorder(String name, List<String> log) {
        // Logs "+name" on connect and "-name" on disconnect, so a test can compare the whole stage
        // order as one list.
        return new ServerConnectionInterceptor() {
            public boolean duringConnect(ServerConnection c) {
                log.add("+" + name);
                return true;
            }

            public boolean duringDisconnect(ServerConnection c) {
                log.add("-" + name);
                return true;
            }
        };
    }

    private void startPlayer(String release) throws Exception {
        // Uses a short 200 ms restart delay.
        startPlayer(release, 200);
    }

    private void startPlayer(String release, long restartDelayMs) throws Exception {
        // Free ports keep concurrent runs and leftover processes from clashing.
        Player.Options o = Player.Options.freePorts();
        o.release = release;
        o.restartDelayMs = restartDelayMs;
        player = new Player(o).start();
    }

    private ServerAddress address() {
        return new DynamicServerAddress("127.0.0.1", player.textPort(), 0);
    }

    private ServerConnection connection() {
        ServerConnectionSource source = Lookup.getDefault().lookup(ServerConnectionSource.class);
        // Confirms that the Lookup returns the Commander's registered source, not some other
        // implementation.
        assertInstanceOf(CommanderServerConnectionSource.class, source);
        ServerConnection c = source.getConnection(address());
        c.setCompatibilityCheckingStrategy(new CommanderServerCompatibilityCheckingStrategy(false));
        // Recorded here so stop destroys it.
        connections.add(c);
        return c;
    }

    /** Connects and returns how the attempt ended: "success", "abort" or the error's message. */
    private static String connect(ServerConnection c) throws Exception {
        // Completed by whichever callback fires first; an error yields its message so tests can
        // match its text.
        CompletableFuture<String> result = new CompletableFuture<>();
        c.connectLater(new ConnectionAttemptResultHandler() {
            public void onSuccess() {
                result.complete("success");
            }

            public void onAbort() {
                result.complete("abort");
            }

            public void onError(Exception error) {
                result.complete(error.getMessage());
            }
        });
        // Waits up to 20 s for the outcome, then up to 5 s for a final state, so callers see a
        // settled state such as DISCONNECTED after a refusal.
        String r = result.get(20, TimeUnit.SECONDS);
        assertTrue(c.waitFinalStateInterruptibly(5000));
        return r;
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; the failure message names what was awaited.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    private static <T extends java.io.Serializable> T valueOf(SimpleControlTree model, String path, Class<T> type) {
        // The model is read on the serial queue, where the receivers apply their changes.
        return SerialAccess.invokeAndWaitQuiet(() -> model.resolveAttribute(path, type).getValue());
    }

    private String playerValue(String object, String control, String attr) {
        // Reads the first value straight from the player's own model as text, e.g. "42.5" after
        // the edit below.
        return player.model().get(object).attr(control, attr).values()[0];
    }

    @Test
    void connectEditReceiveCommandAndDisconnect() throws Exception {
        startPlayer("3.6.0");
        ServerConnection c = connection();
        StateInterceptor state = new StateInterceptor();
        c.addConnectionInterceptor(state, ConnectionProcessStage.FUNCTIONAL);
        List<Object> observed = Collections.synchronizedList(new ArrayList<>());
        c.addObserver((o, arg) -> observed.add(arg));

        assertEquals("success", connect(c));
        assertTrue(c.isConnected() && c.isStable());
        assertFalse(c.getCompatibilityDecision().hasAnyProblems(), c.getCompatibilityDecision().toString());
        assertEquals("standin", c.getServerInfo().getName());
        // Only the two states of a successful connect have been reported so far.
        assertEquals(List.of(ConnectionState.CONNECTING, ConnectionState.CONNECTED), observed);
        // like ServerInfoNode: registered once connected, told when the connection goes
        List<String> late = Collections.synchronizedList(new ArrayList<>());
        // Added after CONNECTED; the end of the test shows it runs only on disconnect ("-late")
        // and not for the connect already done.
        c.addConnectionInterceptor(recorder("late", late), ConnectionProcessStage.TEXT_CONNECTED);

        // the rewritten model keeps the server address of each control
        SimpleControlTree model = state.model;
        // The model path layers[0].composition.x differs from the server's layer1.composition,
        // which the parent keeps under REWRITTEN_PATH.
        ControlAttribute<Double> x = model.resolveAttribute("layers[0].composition.x", Double.class);
        assertEquals("layer1.composition",
                ((ControlPath) x.getParent().getProperty(DefaultControlModelRewriter.REWRITTEN_PATH)).getPathString());

        // an edit reaches the player
        SerialAccess.invokeAndWaitQuiet(() -> {
            // The write runs on the serial queue, and the ChangeSender carries it to the player.
            x.setValue(42.5);
            return null;
        });
        await("x on the player", () -> playerValue("layer1", "composition", "x").equals("42.5"));

        // a second client's change arrives in the model
        ServerConnection other = connection();
        assertEquals("success", connect(other));
        // A second connection changes the player directly, so the value can reach the first model
        // only through its receiver.
        other.request("SET", "layer1 composition intensity=0.25", 5000);
        // The exact comparison works because 0.25 is exact in binary.
        await("intensity in the model", () -> valueOf(model, "layers[0].composition.intensity", Double.class) == 0.25);

        // a command: dmxreset puts the player's model back to its defaults, which the model follows
        c.sendCommand("dmxreset");
        await("x reset in the model", () -> valueOf(model, "layers[0].composition.x", Double.class) == 0.0);
        // An unknown command is refused with an exception that carries the server's code.
        ServerCommandException refused = assertThrows(ServerCommandException.class, () -> c.sendCommand("no_such"));
        assertEquals("unknown", refused.getCode());
        // No receiver errors came up during the edits, the remote change or the reset.
        assertEquals(List.of(), state.errors);
        assertFalse(c.getCueRepository().isReadOnly());

        c.disconnect();
        // disconnect returns only once the state is DISCONNECTED, since this is checked right away
        // without waiting.
        assertEquals(ConnectionState.DISCONNECTED, c.getState());
        assertFalse(c.isOpen());
        assertTrue(state.stableAtDisconnect);
        assertEquals(List.of("-late"), late);
        assertEquals(List.of(ConnectionState.CONNECTING, ConnectionState.CONNECTED, ConnectionState.DISCONNECTING,
                ConnectionState.DISCONNECTED), observed);
    }

    @Test
    void stackGoIsFollowedAsAPlaybackTransition() throws Exception {
        startPlayer("3.6.0");
        ServerConnection c = connection();
        StateInterceptor state = new StateInterceptor();
        c.addConnectionInterceptor(state, ConnectionProcessStage.FUNCTIONAL);
        assertEquals("success", connect(c));
        List<PlaybackTransition> runs = Collections.synchronizedList(new ArrayList<>());
        // Each transition the manager reports arrives as the new value of a property change.
        state.transitions.addPropertyChangeListener(e -> runs.add((PlaybackTransition) e.getNewValue()));

        SerialAccess.invokeAndWaitQuiet(() -> {
            // The write is the stack go of this test's name, made on stack playback 0 of the
            // rewritten model.
            state.model.resolveAttribute("cue_system.stack_playbacks[0].control.command", Long.class).setValue(1L);
            return null;
        });
        // Waits until the first reported transition reaches DONE, not merely until one starts.
        await("a finished run", () -> !runs.isEmpty() && runs.get(0).getState() == TransitionState.DONE);
        PlaybackTransition run = runs.get(0);
        // The key expected is playback 0, entry 0 at stack address (0, 0).
        assertEquals(new PlaybackTransitionKey(0, new CueStackEntryKey(0, new CueStackAddress(0, 0))), run.getKey());
        assertEquals(1000, run.getFadeTime());
        assertEquals(1.0, run.getFadeProgress());
        // Looking the key up with false still returns the same finished instance.
        assertSame(run, state.transitions.findTransition(run.getKey(), false));
    }

    @Test
    void refusedServerEndsTheAttemptAndUndoesTheStagesInReverse() throws Exception {
        // Release 9.9.9 makes the compatibility check refuse the server.
        startPlayer("9.9.9");
        ServerConnection c = connection();
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        c.addConnectionInterceptor(recorder("pre", log), ConnectionProcessStage.PRE_INIT);
        c.addConnectionInterceptor(recorder("text", log), ConnectionProcessStage.TEXT_CONNECTED);
        c.addConnectionInterceptor(recorder("functional", log), ConnectionProcessStage.FUNCTIONAL);

        String result = connect(c);
        assertTrue(result.contains("not compatible"), result);
        // PRE_INIT and TEXT_CONNECTED were entered and FUNCTIONAL never was; the entered stages
        // are left in reverse, text before pre.
        assertEquals(List.of("+pre", "+text", "-text", "-pre"), log);
        assertEquals(ConnectionState.DISCONNECTED, c.getState());
        assertTrue(c.getCompatibilityDecision().getProblemTypes()
                .contains(StandardServerCompatibilityProblemType.CLIENT_SERVER_VERSION_DIFFER));
    }

    @Test
    void restartDropsTheConnectionAndAReconnectWaitsUntilTheServerIsReady() throws Exception {
        // A 1500 ms restart delay keeps the player starting long enough for the reconnect to meet
        // it mid-start.
        startPlayer("3.6.0", 1500);
        ServerConnection c = connection();
        StateInterceptor state = new StateInterceptor();
        c.addConnectionInterceptor(state, ConnectionProcessStage.FUNCTIONAL);
        assertEquals("success", connect(c));
        SimpleControlTree first = state.model;

        c.restartServer(false);
        // Waits for the drop, because restartServer returns before the connection goes.
        await("disconnected", () -> c.getState() == ConnectionState.DISCONNECTED);
        assertFalse(state.stableAtDisconnect);

        // the player is starting for a while: the connection waits for EVT ready before it goes on
        assertEquals("success", connect(c));
        // HELLO reported the server as starting, yet the connect succeeded, so the connection
        // waited for readiness.
        assertTrue(c.getServerInfo().isStarting(), "HELLO said starting");
        assertTrue(c.isConnected());
        // The same interceptor ran again and built a fresh model on the reconnect.
        assertNotSame(first, state.model);
    }

    @Test
    void diagnosticsJobIsFollowedThroughItsMessages() throws Exception {
        startPlayer("3.6.0");
        ServerConnection c = connection();
        assertEquals("success", connect(c));
        WaitableSystemCommandOutputId id = new WaitableSystemCommandOutputId();
        // The id trap is added before the command is sent, so the reply naming the job cannot
        // arrive unseen.
        c.addMessageTrap(id);
        c.sendCommand("system_bg ixvitix-info T1");
        assertTrue(id.waitUntilSatisfied(5000));
        // The second trap waits only for the result that carries the id caught by the first.
        WaitableSystemBgResult result = new WaitableSystemBgResult(id.getId());
        c.addMessageTrap(result);
        assertTrue(result.waitUntilSatisfied(10000));
        assertTrue(result.getSuccess(), result.toString());
    }

    @Test
    void locatorFindsThePlayer() throws Exception {
        startPlayer("3.6.0");
        // Both properties are set before the lookup and cleared in finally, so other tests do not
        // inherit them.
        System.setProperty(ServerLocatorImpl.TARGETS_PROPERTY, "127.0.0.1");
        System.setProperty(ServerLocatorImpl.PORT_PROPERTY, Integer.toString(player.locatorPort()));
        try {
            ServerLocator locator = Lookup.getDefault().lookup(ServerLocator.class);
            assertInstanceOf(CommanderServerLocator.class, locator);
            List<ServerInfo> found = new ArrayList<>(locator.locateServers());
            // Exactly one server is found, and its text port and MAC address come from the player
            // started above.
            assertEquals(1, found.size());
            assertEquals(player.textPort(), found.get(0).getAddress().getTextPort());
            assertEquals(List.of("02:00:00:00:00:01"), found.get(0).getMacAddresses());
        } finally {
            System.clearProperty(ServerLocatorImpl.TARGETS_PROPERTY);
            System.clearProperty(ServerLocatorImpl.PORT_PROPERTY);
        }
    }
}
