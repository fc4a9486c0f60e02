package com.ixvitix.commander.startup.vioso;

import static com.ixvitix.commander.startup.test.StandInProject.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.commander.startup.test.StandInProject;
import com.ixvitix.commander.vioso.control.ViosoResetAction;
import com.ixvitix.commander.vioso.control.files.DeleteViosoFileAction;
import com.ixvitix.commander.vioso.control.files.StopViosoCalibrationAction;
import com.ixvitix.commander.vioso.control.files.ViosoFileNodeKey;
import com.ixvitix.commander.vioso.control.files.ViosoFilesChildren;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;

/** M: calibration files on the player, stopping a calibration, resetting the VIOSO settings. */
class ViosoJobsTest {

    private static StandInProject s;

    @BeforeAll
    static void connect() throws Exception {
        s = StandInProject.connect();
    }

    @AfterAll
    static void close() throws Exception {
        s.close();
    }

    private static void await(String expected, Supplier<String> actual) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(expected, actual.get());
    }

    /** M3, M6: the files on the player are listed; the selected one is deleted from it. */
    @Test
    void listAndDeleteFiles() throws Exception {
        Path dir = Files.createDirectories(s.player.ftpRoot().resolve("ixvitix/vioso"));
        Files.writeString(dir.resolve("a.vwf"), "a");
        Files.writeString(dir.resolve("b.vwf"), "b");
        Node[] nodes = Children.create(new ViosoFilesChildren(s.project), false).getNodes(true);
        assertEquals(List.of("a.vwf", "b.vwf"), Arrays.stream(nodes).map(Node::getName).sorted().toList());
        onEdt(() -> {
            new DeleteViosoFileAction().createContextAwareInstance(Lookups.fixed(new ViosoFileNodeKey(s.project, "a.vwf")))
                    .actionPerformed(null);
            return null;
        });
        assertFalse(Files.exists(dir.resolve("a.vwf")));
        assertEquals(true, Files.exists(dir.resolve("b.vwf")));
    }

    /** M7, M9: a running calibration is stopped on the player; reset puts the display ids back. */
    @Test
    void stopCalibrationAndReset() throws Exception {
        onEdt(() -> {
            ControlTree model = s.project.getControlModel();
            model.resolveAttribute("vioso.calibration.enabled", Boolean.class).setValue(true);
            model.resolveAttribute("canvas.vioso.id1", Long.class).setValue(3L);
            return null;
        });
        await("1", () -> s.player.model().get("vioso").attr("calibration", "enabled").joined());
        await("3", () -> s.player.model().get("canvas").attr("vioso", "id1").joined());
        onEdt(() -> {
            new StopViosoCalibrationAction().actionPerformed(null);
            new ViosoResetAction(s.project.getControlModel(), s.project.getResetExclusion()).actionPerformed(null);
            return null;
        });
        await("0", () -> s.player.model().get("vioso").attr("calibration", "enabled").joined());
        await("-1", () -> s.player.model().get("canvas").attr("vioso", "id1").joined());
    }
}
