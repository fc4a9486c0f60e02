/*
 * Checks timecode sync features against a connected project and its player: a netgroup out's
 * outgoing offset and its reset, copying one out's settings to another, and the timecode
 * generator's playback and sync source. It also checks how the sync control and a stack playback
 * item are built from other models. Work on project objects runs on the event thread through
 * onEdt, and await polls the player or the project until the expected string appears. The tests
 * share the project in s. editedFormatRecountsOffsetFrames puts its offset back at the end, and
 * singleNetgroupListed connects a project of its own to a separate player.
 */
package com.ixvitix.commander.startup.sync;

import static com.ixvitix.commander.startup.test.StandInProject.await;
import static com.ixvitix.commander.startup.test.StandInProject.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.TimecodeFormat;
import com.ixvitix.commander.core.copy.sync.SyncCopyAction;
import com.ixvitix.commander.core.copy.sync.SyncPasteAllAction;
import com.ixvitix.commander.core.mtc.ResetAllSyncsAction;
import com.ixvitix.commander.core.mtc.SyncControl;
import com.ixvitix.commander.core.mtc.TimecodeOffsetFacade;
import com.ixvitix.commander.core.sync.CueStackPlaybackSyncItem;
import com.ixvitix.commander.core.sync.MtcSyncItem;
import com.ixvitix.commander.core.sync.SelectTimecodeProviderPanel;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.tcg.TcgPlayback;
import com.ixvitix.commander.startup.test.StandInProject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

import standin.player.Model;
import standin.player.Player;

/** Outgoing timecode offset, reset, copy and paste; the timecode generator's playback. */
class SyncJobsTest {

    /**
     * Connected once for the class and closed after all tests; the offsets and settings one test
     * leaves are still there in the next.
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
     * The player's value for one object, control and attribute, joined into one string for
     * comparison.
     */
    private static String player(String object, String control, String attr) {
        Model.Attr a = s.player.model().get(object).attr(control, attr);
        return a.joined();
    }

    /** The offset edited for a netgroup out reaches the player; "Reset all" puts it back. */
    @Test
    void outgoingOffsetAndResetAll() throws Exception {
        onEdt(() -> {
            SyncControl sync = s.project.getSyncControl();
            TimecodeOffsetFacade facade = TimecodeOffsetFacade.getInstance();
            // The facade is a shared instance, so it is pointed at this project's sync control and
            // at control 0's out before the request.
            facade.setSyncControl(sync);
            sync.selectControls(List.of(sync.getControl(0)));
            facade.setTimecodeOutControl(sync.getControl(0).resolveControl("out"));
            // The raw offset is in nanoseconds, as the frame counts in the next test show, so this
            // is 10.2 seconds; the player reports the same number.
            facade.requestTimecodeOffsetRaw(10_200_000_000L, TimecodeFormat.FRAMES_25);
            return null;
        });
        // Control 0 appears on the player as netgroup1.
        await("10200000000", () -> player("netgroup1", "out", "offset"));
        onEdt(() -> {
            // Resetting all syncs brings the offset back to 0.
            new ResetAllSyncsAction().actionPerformed(null);
            return null;
        });
        await("0", () -> player("netgroup1", "out", "offset"));
    }

    /** A new format edited with the same offset gives that offset's frames in the new format. */
    @Test
    void editedFormatRecountsOffsetFrames() throws Exception {
        TimecodeOffsetFacade facade = onEdt(() -> {
            SyncControl sync = s.project.getSyncControl();
            TimecodeOffsetFacade f = TimecodeOffsetFacade.getInstance();
            f.setSyncControl(sync);
            sync.selectControls(List.of(sync.getControl(1)));
            f.setTimecodeOutControl(sync.getControl(1).resolveControl("out"));
            // Attached here and detached in finally, where the offset is first set back to 0 at 25
            // frames.
            f.attach();
            f.requestTimecodeOffsetRaw(500_000_000L, TimecodeFormat.FRAMES_24);
            return f;
        });
        try {
            // 500,000,000 ns is half a second: 0.5 × 24 = 12 frames.
            await("12.0", () -> frames(facade));
            onEdt(() -> {
                // Same offset in non-drop 30: 0.5 × 30 = 15 frames.
                facade.requestTimecodeOffsetRaw(500_000_000L, TimecodeFormat.NON_DROP_FRAMES_30);
                return null;
            });
            await("15.0", () -> frames(facade));
        } finally {
            onEdt(() -> {
                facade.requestTimecodeOffsetRaw(0L, TimecodeFormat.FRAMES_25);
                facade.detach();
                return null;
            });
        }
    }

    /**
     * Reads the frame count on the event thread and wraps checked failures, so it can serve as the
     * value await polls.
     */
    private static String frames(TimecodeOffsetFacade facade) {
        try {
            return String.valueOf(onEdt(facade::getTimecodeOffsetFrames));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The settings copied from one netgroup out are pasted into the other. */
    @Test
    void copyAndPasteOutSettings() throws Exception {
        onEdt(() -> {
            SyncControl sync = s.project.getSyncControl();
            Control first = sync.getControl(0);
            // Set to 3 on control 0, so a paste is visible as 3 on the other out.
            first.resolveAttribute("out.source", Long.class).setValue(3L);
            sync.selectControls(List.of(first));
            // Copy takes the selected control; the selection then moves to control 1 before paste
            // all.
            new SyncCopyAction(sync).actionPerformed(null);
            sync.selectControls(List.of(sync.getControl(1)));
            new SyncPasteAllAction(sync).actionPerformed(null);
            return null;
        });
        // Control 1 appears on the player as netgroup2.
        await("3", () -> player("netgroup2", "out", "source"));
    }

    /** Play runs the generator on the player, pause holds it, stop takes it back to its in point. */
    @Test
    void generatorPlayback() throws Exception {
        // Generator 0, which the player names tcg1.
        TcgPlayback tcg = onEdt(() -> TcgPlayback.create(s.project, 0));
        onEdt(() -> { tcg.requestPlay(); return null; });
        await("1", () -> player("tcg1", "info", "play_state"));
        // Lets the generator run for a moment so the timecode held at pause is above zero.
        Thread.sleep(300);
        onEdt(() -> { tcg.requestPause(); return null; });
        await("2", () -> player("tcg1", "info", "play_state"));
        // The timecode the player reports while paused.
        long paused = Long.parseLong(player("tcg1", "sync", "timecode"));
        assertEquals(true, paused > 0, "timecode ran");
        // The project's own sync timecode in nanoseconds must reach the same value the player
        // holds.
        await(Long.toString(paused), () -> onEdtString(() -> Long.toString(tcg.getSyncTimecode().getNanoseconds())));
        onEdt(() -> { tcg.requestStop(); return null; });
        // Stop brings the timecode back to 0.
        await("0", () -> player("tcg1", "sync", "timecode"));
    }

    /** In the provider dialog the user ticks "MTC"; the generator then follows it on the player. */
    @Test
    void selectTimecodeProvider() throws Exception {
        TcgPlayback tcg = onEdt(() -> TcgPlayback.create(s.project, 1));
        int id = onEdt(() -> {
            SelectTimecodeProviderPanel panel = new SelectTimecodeProviderPanel(s.project, tcg);
            // The first root child whose lookup holds an MtcSyncItem; orElseThrow fails the test
            // if there is none.
            Node mtc = Arrays.stream(panel.getExplorerManager().getRootContext().getChildren().getNodes(true))
                    .filter(n -> n.getLookup().lookup(MtcSyncItem.class) != null).findFirst().orElseThrow();
            // The first property set must hold a property named "selected", and for MTC it must be
            // writable.
            Node.Property<?> selected = Arrays.stream(mtc.getPropertySets()[0].getProperties())
                    .filter(p -> p.getName().equals("selected")).findFirst().orElseThrow();
            assertTrue(selected.canWrite(), "MTC can be selected");
            ((Node.Property<Boolean>) selected).setValue(true);
            SyncItem provider = panel.getSelectedTimecodeProvider();
            tcg.requestSyncSource(provider);
            // Closed only after the selected provider has been read and sent to the generator.
            panel.closing();
            // The provider's id is what the player reports as tcg2's sync source.
            return provider.getId();
        });
        await(Integer.toString(id), () -> player("tcg2", "sync", "source"));
        // isSynced is read on the event thread until it turns true.
        await("true", () -> onEdtString(() -> Boolean.toString(tcg.isSynced())));
    }

    /** A player with a single netgroup: the timecode window lists MTC and that netgroup. */
    @Test
    void singleNetgroupListed() throws Exception {
        String fixture;
        // The player's fixture is read and the line declaring netgroup1 and netgroup2 replaced by
        // one declaring netgroup1 alone.
        try (var in = Player.class.getResourceAsStream("fixture.txt")) {
            fixture = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("object netgroup{1..2}", "object netgroup1");
        }
        Player.Options options = Player.Options.freePorts();
        // The second player gets options from freePorts, with the edited fixture written to a temp
        // file.
        options.fixture = Files.writeString(Files.createTempFile("fixture", ".txt"), fixture);
        // A separate project closed by try-with-resources; the shared s is not touched.
        try (StandInProject one = StandInProject.connect(options)) {
            // Root children of the sync control: MTC plus one node per netgroup, so two here.
            int nodes = onEdt(() -> one.project.getSyncControl().getRoot().getChildren().getNodes(true).length);
            assertEquals(2, nodes, "MTC and the netgroup");
        }
    }

    /** A playback whose model has no sync control offers no offsets to set. */
    @Test
    void playbackWithoutSyncOffersNoOffsets() throws Exception {
        onEdt(() -> {
            // A copy of the model, so removing its sync child leaves the project's own model as it
            // is.
            ControlTree model = s.project.getControlModel().copy();
            model.resolveControl(SharedControlModelPathBuilder.getInstance().getCueSystem().getStackPlayback(0).build())
                    .removeChild("sync");
            // The item for stack playback 0 is built on the copy that has no sync child.
            CueStackPlaybackSyncItem item = new CueStackPlaybackSyncItem(model, 0);
            assertFalse(item.supportsInOffset(), "in offset");
            assertFalse(item.supportsOutOffset(), "out offset");
            return null;
        });
    }

    /**
     * Like frames, wraps the checked exception from onEdt so a lambda can return the string.
     */
    private static String onEdtString(java.util.concurrent.Callable<String> c) {
        try {
            return onEdt(c);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
