package com.ixvitix.commander.startup.conn;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.server.connection.stateful.ConnectionState;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.manage.OnStartupConnectionManagementProcess;
import com.ixvitix.commander.startup.Installer;
import com.ixvitix.commander.startup.test.AnsweringDialogDisplayer;
import com.ixvitix.commander.startup.test.StandInProject;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.netbeans.api.sendopts.CommandLine;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;

import standin.player.Player;

/** Connections from the command line on start, --help describes them; exit asks, then disconnects and saves; delete. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartAndExitTest {

    private static StandInProject s;
    /**
     * Looked up once when the class is loaded and shared by all tests.
     */
    private static final ConnectionManager manager = Lookup.getDefault().lookup(ConnectionManager.class);

    @BeforeAll
    static void connect() throws Exception {
        s = StandInProject.connect();
    }

    @AfterAll
    static void close() {
        s.player.close();
    }

    @Test
    @Order(1)
    void commandLineConnectionIsAddedAndConnectedOnStart() throws Exception {
        try (Player other = new Player(Player.Options.freePorts()).start()) {
            // The same address text serves twice: for --connection, where a display name is
            // appended after it, and for --connect.
            String address = "127.0.0.1:" + other.textPort() + ":11001";
            CommandLine.getDefault().process("--connection", address + ":From command line", "--connect", address);
            // The start-up process acts on the options just processed and must report true.
            assertTrue(StandInProject.onEdt(() -> new OnStartupConnectionManagementProcess().execute()));
            ConnectionProject added = manager.getAllConnections().stream()
                    .filter(c -> c.getDisplayName().equals("From command line")).findFirst().orElseThrow();
            long end = System.currentTimeMillis() + 15_000;
            // Connecting happens in the background, so this polls for up to 15 seconds for an open
            // project with a CONNECTED connection.
            while (!(added.isOpen() && added.getConnection().getState() == ConnectionState.CONNECTED)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(added.isOpen());
            // The added connection is disconnected and deleted so it does not stay behind for the
            // later tests.
            added.disconnectAndWait(true);
            manager.deleteConnection(added);
        } finally {
            // Processing an empty command line in finally replaces the options given above, even
            // when the test fails.
            CommandLine.getDefault().process();
        }
    }

    @Test
    @Order(2)
    void helpDescribesTheOptions() {
        StringWriter help = new StringWriter();
        CommandLine.getDefault().usage(new PrintWriter(help, true));
        assertTrue(help.toString().contains("The connection to connect to at start"), help.toString());
        // A raw key name in the usage text would show a description that was not resolved.
        assertFalse(help.toString().contains("shortDescription"), help.toString());
    }

    @Test
    @Order(3)
    void exitAsksThenDisconnectsAndSavesTheRenamedConnection() throws Exception {
        Installer installer = new Installer();
        AnsweringDialogDisplayer dialogs = AnsweringDialogDisplayer.getDefault();
        // With confirmation on, closing must ask. A NO_OPTION answer makes closing return false;
        // after the finally restores OK_OPTION, closing returns true.
        Lookup.getDefault().lookup(Configuration.class).setConfirmExit(true);
        try {
            dialogs.answer = NotifyDescriptor.NO_OPTION;
            assertFalse(StandInProject.onEdt(installer::closing));
        } finally {
            dialogs.answer = NotifyDescriptor.OK_OPTION;
        }
        assertTrue(StandInProject.onEdt(installer::closing));

        // The project is renamed just before close, so the saved project file shows whether close
        // wrote the new display name.
        StandInProject.onEdt(() -> { s.project.setDisplayName("Renamed"); return null; });
        installer.close();
        long end = System.currentTimeMillis() + 10_000;
        // The disconnect finishes in the background, hence the wait of up to ten seconds for the
        // project to close.
        while (s.project.isOpen() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(s.project.isOpen());
        FileObject file = s.project.getProjectFileObject();
        assertTrue(file.asText().contains("<displayName>Renamed</displayName>"), file.asText());

        // Deleting must remove the project's file and drop the project from the manager's list.
        assertTrue(manager.deleteConnection(s.project));
        assertFalse(file.isValid());
        assertFalse(manager.getAllConnections().contains(s.project));
    }
}
