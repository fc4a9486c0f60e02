package com.ixvitix.commander.startup.test;

import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.server.DynamicServerAddress;
import com.ixvitix.api.server.connection.stateful.ConnectionState;
import com.ixvitix.api.swing.concurrent.serial.EDTSerialAccessQueue;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.EventQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.jupiter.api.Assertions;
import org.netbeans.api.sendopts.CommandLine;
import org.openide.util.Lookup;

import standin.player.Player;

/**
 * Test helper: the stand-in player on free ports and a connection project of the Commander connected to it
 * the way the program does it (command line, serial queue, ConnectionManager.addConnection and connect).
 */
public final class StandInProject implements AutoCloseable {

    private static int count;

    public final Player player;
    public final ConnectionProject project;

    private StandInProject(Player player, ConnectionProject project) {
        this.player = player;
        this.project = project;
    }

    public static StandInProject connect() throws Exception {
        return connect(Player.Options.freePorts());
    }

    /** As {@link #connect()}, with the stand-in started from the given options (e.g. another fixture). */
    public static synchronized StandInProject connect(Player.Options options) throws Exception {
        Player player = new Player(options).start();
        if (count++ == 0) {
            CommandLine.getDefault().process();
            SerialAccess.initWith(EDTSerialAccessQueue.getInstance());
        }
        ConnectionManager manager = Lookup.getDefault().lookup(ConnectionManager.class);
        // as AddConnectionProcess: the project that connects is the one of the Server Explorer's node, found by name
        String name = onEdt(() -> manager.addConnection(
                new DynamicServerAddress("127.0.0.1", player.textPort(), 11001), "stand-in " + count).getName());
        ConnectionProject project = onEdt(() -> manager.getConnection(name));
        EventQueue.invokeAndWait(() -> manager.connect(project));
        long end = System.currentTimeMillis() + 30_000;
        while (!(project.isOpen() && project.getConnection().getState() == ConnectionState.CONNECTED)) {
            if (System.currentTimeMillis() > end) {
                player.close();
                throw new IllegalStateException("Not connected: " + AnsweringDialogDisplayer.getDefault().messages);
            }
            Thread.sleep(50);
        }
        project.getMediaSynchronizer().waitFirstPullDone(30_000);
        EventQueue.invokeAndWait(() -> { });
        return new StandInProject(player, project);
    }

    /** Runs on the event thread (the serial queue of the model) and returns the result. */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Waits up to five seconds for actual to give expected, then asserts that it does. */
    public static void await(String expected, Supplier<String> actual) throws InterruptedException {
        awaitWithin(5000, expected, actual);
    }

    /** Waits up to the given time for actual to give expected, then asserts that it does. */
    public static void awaitWithin(long millis, String expected, Supplier<String> actual) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Assertions.assertEquals(expected, actual.get());
    }

    @Override
    public void close() throws Exception {
        try {
            project.disconnectAndWait(true);
            Lookup.getDefault().lookup(ConnectionManager.class).deleteConnection(project);
        } finally {
            player.close();
        }
    }
}
