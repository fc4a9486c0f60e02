package com.ixvitix.commander.startup.conn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.action.OpenSpxControllerAction;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;
import com.ixvitix.commander.core.connection.manage.OpenSelectedServerWebConfigAction;
import com.ixvitix.commander.core.diagnostics.SystemDiagnosticsSupport;
import com.ixvitix.commander.startup.test.AnsweringDialogDisplayer;
import com.ixvitix.commander.startup.test.RecordingUrlDisplayer;
import com.ixvitix.commander.startup.test.StandInProject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.NotifyDescriptor;

/** Server administration on a connected player. */
class ServerAdminTest {

    /**
     * The shared connection, set in connect and used by every test, so a test that really
     * restarted or stopped the player would break the ones after it.
     */
    private static StandInProject s;

    @BeforeAll
    static void connect() throws Exception {
        s = StandInProject.connect();
    }

    @AfterAll
    static void close() throws Exception {
        s.close();
    }

    /**
     * Reads layer1's composition x on the player side as joined text, for example "3.5" after the
     * Commander sets 3.5.
     */
    private static String layer1X() {
        return s.player.model().get("layer1").attr("composition", "x").joined();
    }

    /**
     * Changes reach the player asynchronously, so this polls every 20 ms for up to five seconds;
     * the final assertEquals reports the last value seen if it never matched.
     */
    private static void awaitLayer1X(String value) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!value.equals(layer1X()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(value, layer1X());
    }

    private static OpenConnectionProjectCookie cookie() {
        return s.project.getLookup().lookup(OpenConnectionProjectCookie.class);
    }

    /** The export holds the state before the reset; the reset is the command that ResetToDmxAction sends. */
    @Test
    void exportThenDmxReset() throws Exception {
        // Layer index 0 in the Commander's path is the player's layer1, as the awaited value
        // shows.
        ControlAttribute<Double> x = StandInProject.onEdt(() -> ControlUtils.softResolveAttribute(s.project.getControlModel(),
                SharedControlModelPathBuilder.getInstance().getLayer(0).getComposition().getX(), Double.class));
        StandInProject.onEdt(() -> { x.setValue(3.5); return null; });
        awaitLayer1X("3.5");

        StandInProject.onEdt(() -> { cookie().export(); return null; });
        Path show = s.player.ftpRoot().resolve(OpenConnectionProjectCookie.EXPORTED_SHOW_PATH.substring(1));
        String text = Files.readString(show);
        assertTrue(text.startsWith("# Created by"), text);
        // The leading newline and trailing space tie the match to one whole line for exactly this
        // attribute and value.
        assertTrue(text.contains("\nset layer1 composition x=3.5 "), text);

        // Sent without waiting for a reply; the player's reset then brings the attribute back to
        // 0.0, which the poll confirms.
        assertTrue(cookie().getConnectionProject().getConnection().sendCommandNoWait("dmxreset"));
        awaitLayer1X("0.0");
    }

    /** Closing the restart or shutdown question (window close, Escape) cancels it, as No does. */
    @Test
    void closingTheRestartOrShutdownQuestionCancels() throws Exception {
        AnsweringDialogDisplayer dialogs = AnsweringDialogDisplayer.getDefault();
        try {
            // CLOSED_OPTION is the answer that a window close or Escape gives; the finally
            // restores OK_OPTION, so later questions are answered yes.
            dialogs.answer = NotifyDescriptor.CLOSED_OPTION;
            StandInProject.onEdt(() -> { cookie().restart(); cookie().shutdown(); return null; });
        } finally {
            dialogs.answer = NotifyDescriptor.OK_OPTION;
        }
        // The player still answers: nothing was restarted or shut down.
        ControlAttribute<Double> x = StandInProject.onEdt(() -> ControlUtils.softResolveAttribute(s.project.getControlModel(),
                SharedControlModelPathBuilder.getInstance().getLayer(0).getComposition().getX(), Double.class));
        // Setting a fresh value and seeing it arrive proves the player still takes commands after
        // both questions were closed.
        StandInProject.onEdt(() -> { x.setValue(1.25); return null; });
        awaitLayer1X("1.25");
    }

    /** The web configuration and the SPX controller open in the browser at the player's address. */
    @Test
    void webConfigAndSpxControllerOpenTheirPages() throws Exception {
        List<URL> urls = RecordingUrlDisplayer.getDefault().urls;
        // The recorder's list is shared, so it is cleared first; this puts the two pages from this
        // test at indexes 0 and 1.
        urls.clear();
        StandInProject.onEdt(() -> {
            new OpenSelectedServerWebConfigAction().createContextAwareInstance(s.project.getLookup()).actionPerformed(null);
            new OpenSpxControllerAction().createContextAwareInstance(s.project.getLookup()).actionPerformed(null);
            return null;
        });
        assertEquals("http://127.0.0.1/config/", urls.get(0).toString());
        // Opening a real HTTP connection checks that the player serves the SPX controller page,
        // not only that the URL was built.
        HttpURLConnection spx = (HttpURLConnection) urls.get(1).openConnection();
        assertEquals(s.player.httpPort(), urls.get(1).getPort());
        assertEquals(200, spx.getResponseCode());
    }

    /** The server uptime of the Server Info node (the estimated server time) counts from the player's start. */
    @Test
    void serverUptimeCountsFromThePlayersStart() {
        // The estimated server time is read as uptime; the upper bound of 60 seconds relies on the
        // player having started with this test class.
        long uptimeNs = s.project.getConnection().getClockManager().getServerTimeProvider().getEstimatedServerTimeNs();
        assertTrue(uptimeNs > 0 && uptimeNs < 60_000_000_000L, Long.toString(uptimeNs));
    }

    /** The diagnostics file holds the server's report, which is then removed from the server. */
    @Test
    void diagnosticsHoldTheServerReport(@TempDir File dir) throws Exception {
        File target = new File(dir, "d.psdf");
        // The name function ignores the name it is offered and always writes to target.
        SystemDiagnosticsSupport.Diagnostics d = new SystemDiagnosticsSupport(s.project).saveSystemDiagnostics(name -> target, null);
        assertEquals(0, d.getNonFatalErrors().length, List.of(d.getNonFatalErrors()).toString());
        try (ZipFile zip = new ZipFile(target)) {
            assertTrue(zip.stream().anyMatch(e -> e.getName().endsWith("server/server_info.tar.gz")));
        }
        Path reports = s.player.ftpRoot().resolve("ixvitix/media/.system/debug/server_info");
        // A missing report directory counts as removed, so an empty stream takes the place of its
        // listing.
        try (Stream<Path> left = Files.exists(reports) ? Files.list(reports) : Stream.empty()) {
            assertFalse(left.findAny().isPresent());
        }
    }
}
