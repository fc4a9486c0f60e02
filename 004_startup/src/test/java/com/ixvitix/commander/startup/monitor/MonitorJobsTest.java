package com.ixvitix.commander.startup.monitor;

import static com.ixvitix.commander.startup.test.StandInProject.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.cue.impl.CueDataImpl;
import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.TestImagesPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.server.performance.PerformanceTracker;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.control.ControlModelNode;
import com.ixvitix.commander.core.display.warning.DisplayWarningManager;
import com.ixvitix.commander.core.message.ClearMessageLogAction;
import com.ixvitix.commander.core.message.Message;
import com.ixvitix.commander.core.message.MessageLog;
import com.ixvitix.commander.core.message.MessageLogUtils;
import com.ixvitix.commander.core.message.MessageSeverity;
import com.ixvitix.commander.core.message.fake.PostFakeErrorAction;
import com.ixvitix.commander.core.message.fake.PostFakeWarningAction;
import com.ixvitix.commander.core.reset.OverallResetAction;
import com.ixvitix.commander.core.reset.OverallResetItem;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.testimage.ResetTestImagesAction;
import com.ixvitix.commander.core.testimage.TestImageNode;
import com.ixvitix.commander.core.warning.WarningType;
import com.ixvitix.commander.startup.test.StandInProject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/** Test images, the raw control model, performance, warnings, the message log and the overall reset. */
class MonitorJobsTest {

    /**
     * Built once from the shared path builder; the tests take the canvas grid and layer borders
     * image paths from it.
     */
    private static final TestImagesPathBuilder testImages = SharedControlModelPathBuilder.getInstance().getCanvas().getTestImages();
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
     * Reads one attribute of an object in the player's model as a joined string.
     */
    private static String player(String object, String control, String attr) {
        return s.player.model().get(object).attr(control, attr).joined();
    }

    /**
     * The open project's cookie, the context that project-wide actions are built from.
     */
    private static OpenProjectCookie cookie() {
        return s.project.getLookup().lookup(OpenProjectCookie.class);
    }

    /**
     * getNodes(true) asks for the complete child list, so lazily filled children are included. A
     * missing name fails with an AssertionError naming the parent.
     */
    private static Node child(Node parent, String name) {
        return Arrays.stream(parent.getChildren().getNodes(true)).filter(n -> name.equals(n.getName())).findFirst()
                .orElseThrow(() -> new AssertionError("No node " + name + " under " + parent.getName()));
    }

    /** The test image node's action switches an image on; the window's Reset switches it off. */
    @Test
    void testImageToggleAndReset() throws Exception {
        // Running the node's preferred action switches the canvas grid image on, read back from
        // the player as enabled 1.
        StandInProject.onEdt(() -> {
            TestImageNode.create(s.project, testImages.getCanvasCategory().getCanvasGrid().build())
                    .getPreferredAction().actionPerformed(null);
            return null;
        });
        await("1", () -> player("canvas", "test_images/canvas/grid", "enabled"));
        StandInProject.onEdt(() -> {
            // The action's Lookup constructor is private, so it is made accessible and given a
            // fixed lookup holding the cookie.
            Constructor<ResetTestImagesAction> c = ResetTestImagesAction.class.getDeclaredConstructor(Lookup.class);
            c.setAccessible(true);
            c.newInstance(Lookups.fixed(cookie())).actionPerformed(null);
            return null;
        });
        await("0", () -> player("canvas", "test_images/canvas/grid", "enabled"));
    }

    /** The raw model's nodes lead down to an attribute whose Value property edits the player. */
    @Test
    void controlModelAttributeEdit() throws Exception {
        StandInProject.onEdt(() -> {
            // Walks canvas, test_images, system and info by node name. The enabled child's
            // property named value is then searched across all its property sets.
            Node info = child(child(child(child(new ControlModelNode(s.project), "canvas"), "test_images"), "system"), "info");
            @SuppressWarnings("unchecked")
            Node.Property<Boolean> value = (Node.Property<Boolean>) Arrays.stream(child(info, "enabled").getPropertySets())
                    .flatMap(set -> Arrays.stream(set.getProperties())).filter(p -> "value".equals(p.getName()))
                    .findFirst().orElseThrow();
            // The property must be writable; setting true arrives at the player as 1.
            assertTrue(value.canWrite());
            value.setValue(true);
            return null;
        });
        await("1", () -> player("canvas", "test_images/system/info", "enabled"));
    }

    /** The tracker that the performance window builds on the connection reads the player's counters. */
    @Test
    void performanceCounters() throws Exception {
        // Uses the connection's performance monitor directly, off the event thread.
        PerformanceTracker tracker = new PerformanceTracker(s.project.getConnection().getPerformanceMonitor());
        int clients = -1;
        // Enables only the text_clients counter and keeps its index. With counters a, text_clients
        // and b, the loop leaves clients at 1 and only index 1 enabled. Without such a counter,
        // clients stays -1 and the next assertion fails.
        for (int i = 0; i < tracker.getCounterCount(); i++) {
            boolean wanted = "text_clients".equals(tracker.getCounterInfo(i).getName());
            tracker.setCounterEnabled(i, wanted);
            clients = wanted ? i : clients;
        }
        assertTrue(clients >= 0);
        // One refresh takes a sample of the enabled counter. The project's own connection goes to
        // the player's text port, so at least one client is expected.
        tracker.refreshIfNotRefreshing();
        assertTrue(tracker.getLastCounterSample(clients).getValue() >= 1);
    }

    /** A display without area raises its warning; reset to its size, the warning goes. */
    @Test
    void displayWarning() throws Exception {
        DisplayWarningManager warnings = StandInProject.onEdt(() -> s.project.getDisplayControl().getDisplayWarningManager());
        // Display index 0's width attribute, resolved from the project's control model.
        ControlAttribute<Double> width = StandInProject.onEdt(() -> ControlUtils.softResolveAttribute(s.project.getControlModel(),
                SharedControlModelPathBuilder.getInstance().getDisplay(0).getPosition().getWidth(), Double.class));
        // A width of 0.0 must raise DISPLAY_NO_AREA for display 0. After reset restores the
        // attribute, no warning of any type may remain on any display.
        StandInProject.onEdt(() -> { width.setValue(0.0); return null; });
        assertTrue(StandInProject.onEdt(() -> warnings.isWarningPresent(0, WarningType.DISPLAY_NO_AREA)));
        StandInProject.onEdt(() -> { width.reset(); return null; });
        assertFalse(StandInProject.onEdt(() -> warnings.isAnyWarningPresent()));
    }

    /** The developer actions post messages to the log; Clear empties it. */
    @Test
    void fakeMessagesAndClear() throws Exception {
        // The default log is global, so it is cleared first and the counts below include only this
        // test's messages.
        MessageLog log = MessageLogUtils.getDefaultLog();
        log.clear();
        StandInProject.onEdt(() -> {
            new PostFakeWarningAction().actionPerformed(null);
            new PostFakeErrorAction().actionPerformed(null);
            return null;
        });
        // Exactly the two severities must appear, the error count must be 1, and some message
        // title must start with "Test error".
        assertEquals(Set.of(MessageSeverity.WARNING, MessageSeverity.ERROR),
                log.getMessages().stream().map(Message::getSeverity).collect(Collectors.toSet()));
        assertEquals(1, log.getErrorMessageCount());
        assertTrue(log.getMessages().stream().anyMatch(m -> m.getMessageTitle().startsWith("Test error")));
        StandInProject.onEdt(() -> { new ClearMessageLogAction().actionPerformed(null); return null; });
        assertEquals(0, log.getMessageCount());
    }

    /** The overall reset (after its two dialogs) resets the model, empties the cues and deletes the exported show. */
    @Test
    void overallReset() throws Exception {
        // An exported show is placed in the player's FTP root for the reset to delete.
        Path exported = s.player.ftpRoot().resolve("ixvitix/media/.system/exported.show");
        Files.writeString(exported, "show");
        CueRepository cues = s.project.getCueRepository();
        // Creates one cue inside a read-write transaction so the reset has a cue to remove.
        cues.doInReadWriteTransaction(() -> cues.createCue(new CueDataImpl(null, "Intro"), Map.of()));
        StandInProject.onEdt(() -> {
            TestImageNode.create(s.project, testImages.getLayerCategory().getLayerBorders().build())
                    .getPreferredAction().actionPerformed(null);
            return null;
        });
        // Waits for the borders image to be on, so that its later 0 reflects the reset and not a
        // state that was never reached.
        await("1", () -> player("canvas", "test_images/layer/borders", "enabled"));
        StandInProject.onEdt(() -> {
            // doReset is private. It is called directly with every OverallResetItem, which skips
            // the action's two dialogs.
            Method reset = OverallResetAction.class.getDeclaredMethod("doReset",
                    Project.class, List.class);
            reset.setAccessible(true);
            reset.invoke(new OverallResetAction(), s.project, List.of(OverallResetItem.values()));
            return null;
        });
        // Once the image reads 0, the file and cue checks follow without a wait of their own.
        await("0", () -> player("canvas", "test_images/layer/borders", "enabled"));
        assertFalse(Files.exists(exported));
        assertTrue(cues.doInReadOnlyTransaction(cues::getAllCues).isEmpty());
    }
}
