package com.ixvitix.commander.startup.conn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.server.connection.stateful.ConnectionState;
import com.ixvitix.api.util.WakeOnLanUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;
import com.ixvitix.commander.core.connection.manage.DisconnectSelectedConnectionAction;
import com.ixvitix.commander.core.connection.manage.RestartServerToDebugModeAction;
import com.ixvitix.commander.core.connection.manage.WakeServerAction;
import com.ixvitix.commander.startup.test.PlayerLog;
import com.ixvitix.commander.startup.test.StandInProject;

import java.awt.EventQueue;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.openide.util.Lookup;

/** Disconnect and wake, restart (also to debug mode), shut down; in this order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerLifecycleTest {

    private static StandInProject s;
    private static PlayerLog log;

    @BeforeAll
    static void connect() throws Exception {
        s = StandInProject.connect();
        log = new PlayerLog();
    }

    @AfterAll
    static void close() throws Exception {
        log.close();
        s.close();
    }

    /**
     * Waits up to 15 seconds until the connection has the given state and the project is open
     * exactly when that state is CONNECTED, so waiting for DISCONNECTED also waits for the project
     * to close. Only the state is asserted at the end.
     */
    private static void awaitState(ConnectionState state) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!(s.project.getConnection().getState() == state && s.project.isOpen() == (state == ConnectionState.CONNECTED))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(state, s.project.getConnection().getState());
    }

    private static void reconnect() throws Exception {
        // ConnectionManager.connect is called through the event queue; awaitState then covers the
        // part that finishes in the background.
        EventQueue.invokeAndWait(() -> Lookup.getDefault().lookup(ConnectionManager.class).connect(s.project));
        awaitState(ConnectionState.CONNECTED);
    }

    private static OpenConnectionProjectCookie cookie() {
        return s.project.getLookup().lookup(OpenConnectionProjectCookie.class);
    }

    @Test
    @Order(1)
    void disconnectThenWakeTheServer() throws Exception {
        System.setProperty(WakeOnLanUtils.PORT_PROPERTY, Integer.toString(s.player.wolPort()));
        StandInProject.onEdt(() -> {
            new DisconnectSelectedConnectionAction().createContextAwareInstance(s.project.getLookup()).actionPerformed(null);
            return null;
        });
        // The wake action runs only once the connection is DISCONNECTED and the project is closed.
        awaitState(ConnectionState.DISCONNECTED);
        StandInProject.onEdt(() -> {
            new WakeServerAction().createContextAwareInstance(s.project.getLookup()).actionPerformed(null);
            return null;
        });
        assertTrue(log.await("wake-on-LAN for 02:00:00:00:00:01 (this player)"));
        reconnect();
    }

    @Test
    @Order(2)
    void restartAndRestartToDebugMode() throws Exception {
        StandInProject.onEdt(() -> { cookie().restart(); return null; });
        assertTrue(log.await("restart"));
        awaitState(ConnectionState.DISCONNECTED);
        reconnect();
        // This action gets its projects through a setter rather than a lookup context, and it is
        // run directly rather than through StandInProject.onEdt.
        RestartServerToDebugModeAction debug = new RestartServerToDebugModeAction();
        debug.setConnectionProjects(List.of(s.project));
        debug.actionPerformed(null);
        assertTrue(log.await("restart (debug)"));
        awaitState(ConnectionState.DISCONNECTED);
        reconnect();
    }

    @Test
    @Order(3)
    void shutdownStopsThePlayer() throws Exception {
        StandInProject.onEdt(() -> { cookie().shutdown(); return null; });
        // No reconnect follows; the @AfterAll close runs on the stopped player.
        assertTrue(log.await("stand-in player closed"));
    }
}
