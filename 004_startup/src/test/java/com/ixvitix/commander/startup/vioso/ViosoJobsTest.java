package com.ixvitix.commander.startup.vioso;

import static com.ixvitix.commander.startup.test.StandInProject.await;
import static com.ixvitix.commander.startup.test.StandInProject.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.commander.startup.test.AnsweringDialogDisplayer;
import com.ixvitix.commander.startup.test.StandInProject;
import com.ixvitix.commander.vioso.control.ViosoControlConfiguration;
import com.ixvitix.commander.vioso.control.ViosoControlPanel;
import com.ixvitix.commander.vioso.control.ViosoResetAction;
import com.ixvitix.commander.vioso.control.ViosoSettingsPanel;
import com.ixvitix.commander.vioso.control.files.DeleteViosoFileAction;
import com.ixvitix.commander.vioso.control.files.DownloadViosoFileAction;
import com.ixvitix.commander.vioso.control.files.NewUploadViosoFileAction;
import com.ixvitix.commander.vioso.control.files.StopViosoCalibrationAction;
import com.ixvitix.commander.vioso.control.files.ViosoFileNodeKey;
import com.ixvitix.commander.vioso.control.files.ViosoFilesChildren;
import com.ixvitix.commander.vioso.control.files.ViosoFilesPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;

/** Calibration files on the player, stopping a calibration, resetting the VIOSO settings. */
class ViosoJobsTest {

    /**
     * Shared by all tests, so files written by one test stay on the player for the next.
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

    /** The files on the player are listed; the selected one is deleted from it. */
    @Test
    void listAndDeleteFiles() throws Exception {
        // createDirectories also succeeds when the directory already exists.
        Path dir = Files.createDirectories(s.player.ftpRoot().resolve("ixvitix/vioso"));
        Files.writeString(dir.resolve("a.vwf"), "a");
        Files.writeString(dir.resolve("b.vwf"), "b");
        // Built with asynchronous set to false, so getNodes returns the computed file nodes rather
        // than a placeholder while loading.
        Node[] nodes = Children.create(new ViosoFilesChildren(s.project), false).getNodes(true);
        // Sorted, so the test does not depend on the order in which the player lists its files.
        assertEquals(List.of("a.vwf", "b.vwf"), Arrays.stream(nodes).map(Node::getName).sorted().toList());
        onEdt(() -> {
            // A fixed lookup holding only the key of a.vwf takes the place of a selected node; the
            // check below expects the file to be gone once actionPerformed returns.
            new DeleteViosoFileAction().createContextAwareInstance(Lookups.fixed(new ViosoFileNodeKey(s.project, "a.vwf")))
                    .actionPerformed(null);
            return null;
        });
        assertFalse(Files.exists(dir.resolve("a.vwf")));
        assertEquals(true, Files.exists(dir.resolve("b.vwf")));
    }

    /** A running calibration is stopped on the player; the window's Reset puts the display ids back. */
    @Test
    void stopCalibrationAndReset() throws Exception {
        onEdt(() -> {
            ControlTree model = s.project.getControlModel();
            // Set on the Commander's control model; the awaits below wait up to five seconds each
            // for the values to reach the player's model, where true reads as "1".
            model.resolveAttribute("vioso.calibration.enabled", Boolean.class).setValue(true);
            model.resolveAttribute("canvas.vioso.id1", Long.class).setValue(3L);
            return null;
        });
        await("1", () -> s.player.model().get("vioso").attr("calibration", "enabled").joined());
        await("3", () -> s.player.model().get("canvas").attr("vioso", "id1").joined());
        // The panel is never shown; find walks its component tree to reach the Reset button
        // through that button's action type.
        ViosoControlPanel panel = onEdt(() -> new ViosoControlPanel(s.project, new ViosoControlConfiguration()));
        onEdt(() -> {
            // After Stop and Reset, the checks below expect calibration to read "0" and id1 to go
            // back from 3 to "-1".
            new StopViosoCalibrationAction().actionPerformed(null);
            find(panel, AbstractButton.class, b -> b.getAction() instanceof ViosoResetAction).doClick();
            return null;
        });
        await("0", () -> s.player.model().get("vioso").attr("calibration", "enabled").joined());
        await("-1", () -> s.player.model().get("canvas").attr("vioso", "id1").joined());
    }

    /** The window's settings panel, with its border, reports the same sizes each time it is asked. */
    @Test
    void settingsPanelSizesStaySame() throws Exception {
        ViosoControlPanel panel = onEdt(() -> new ViosoControlPanel(s.project, new ViosoControlConfiguration()));
        onEdt(() -> {
            ViosoSettingsPanel settings = find(panel, ViosoSettingsPanel.class, p -> true);
            // Each size is asked for twice and compared, so a size that changes between calls
            // fails here.
            assertEquals(settings.getPreferredSize(), settings.getPreferredSize());
            assertEquals(settings.getMinimumSize(), settings.getMinimumSize());
            return null;
        });
    }

    /**
     * Two files uploaded one after the other from the window both join the player's files, are listed, and each
     * says so; one downloaded from the window is the same and says so once its progress dialog is gone, before the click returns.
     */
    @Test
    void uploadAndDownloadFiles(@TempDir Path local) throws Exception {
        Path dir = Files.createDirectories(s.player.ftpRoot().resolve("ixvitix/vioso"));
        // Starts from the files already present, since the shared player may hold files from other
        // tests; TreeSet keeps the names sorted and unique to match names().
        TreeSet<String> expected = new TreeSet<>(names(dir));
        ViosoControlPanel panel = onEdt(() -> new ViosoControlPanel(s.project, new ViosoControlConfiguration()));
        List<Object> messages = AnsweringDialogDisplayer.getDefault().messages;
        for (String name : List.of("stage_a.vwf", "stage_b.vwf")) {
            Path file = Files.write(local.resolve(name), name.getBytes());
            // Index of the first message this upload can add, so texts sees only its own messages.
            int before = messages.size();
            // invokeLater, not onEdt: the click blocks inside the modal chooser until it closes,
            // and the test thread must stay free to pick the file.
            EventQueue.invokeLater(() -> find(panel, AbstractButton.class,
                    b -> b.getAction() instanceof NewUploadViosoFileAction).doClick());
            choose(file);
            // Exactly one new message is expected per upload.
            await("[Successfully uploaded VIOSO file]", () -> texts(messages, before));
            assertArrayEquals(name.getBytes(), Files.readAllBytes(dir.resolve(name)));
            expected.add(name);
        }
        assertEquals(List.copyOf(expected), names(dir));
        ViosoFilesPanel files = onEdt(() -> find(panel, ViosoFilesPanel.class, p -> true));
        // The panel's list refreshes after the upload, so it is polled rather than read once.
        await(expected.toString(), () -> Arrays.stream(files.getExplorerManager().getRootContext().getChildren().getNodes(true))
                .map(Node::getName).sorted().toList().toString());

        onEdt(() -> {
            // Selecting the node by name is what the download action then acts on.
            files.getExplorerManager().setSelectedNodes(new Node[] {files.getExplorerManager().getRootContext().getChildren().findChild("stage_b.vwf")});
            return null;
        });
        int before = messages.size();
        EventQueue.invokeLater(() -> {
            find(panel, AbstractButton.class, b -> b.getAction() instanceof DownloadViosoFileAction).doClick();
            // Added only after doClick returns; the expected order "downloaded, click returned"
            // proves the success message came first.
            messages.add("click returned");
        });
        choose(local.resolve("copy.vwf"));
        await("[Successfully downloaded VIOSO file, click returned]", () -> texts(messages, before));
        assertArrayEquals("stage_b.vwf".getBytes(), Files.readAllBytes(local.resolve("copy.vwf")));
    }

    /** Waits for the file chooser the window opens and picks the file in it. */
    private static void choose(Path file) throws Exception {
        JFileChooser chooser = null;
        // Polls every 50 ms for up to ten seconds; the sleep sits in the loop's update clause. If
        // no chooser shows up, fc stays null and the call on it below fails.
        for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            chooser = onEdt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
                    .map(w -> find(w, JFileChooser.class, c -> true)).filter(c -> c != null).findFirst().orElse(null));
        }
        // Effectively final copy for use in the lambda.
        JFileChooser fc = chooser;
        onEdt(() -> {
            fc.setSelectedFile(file.toFile());
            // Approving closes the chooser, which lets the blocked click carry on.
            fc.approveSelection();
            return null;
        });
    }

    private static String texts(List<Object> messages, int from) {
        // Labels become their text, other objects stay as they are; for example, one JLabel
        // reading "Successfully uploaded VIOSO file" gives "[Successfully uploaded VIOSO file]".
        return messages.subList(from, messages.size()).stream().map(m -> m instanceof JLabel ? ((JLabel) m).getText() : m).toList().toString();
    }

    private static List<String> names(Path dir) throws Exception {
        // try-with-resources closes the directory stream opened by Files.list.
        try (var list = Files.list(dir)) {
            return list.map(f -> f.getFileName().toString()).sorted().toList();
        }
    }

    /**
     * Depth-first: a component is tested before its children, and its children before its later
     * siblings; returns the first match, or null if none is found.
     */
    private static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
