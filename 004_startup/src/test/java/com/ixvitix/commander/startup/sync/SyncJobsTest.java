package com.ixvitix.commander.startup.sync;

import static com.ixvitix.commander.startup.test.StandInProject.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.paths.value.TimecodeFormat;
import com.ixvitix.commander.core.copy.sync.SyncCopyAction;
import com.ixvitix.commander.core.copy.sync.SyncPasteAllAction;
import com.ixvitix.commander.core.mtc.ResetAllSyncsAction;
import com.ixvitix.commander.core.mtc.SyncControl;
import com.ixvitix.commander.core.mtc.TimecodeOffsetFacade;
import com.ixvitix.commander.core.sync.tcg.TcgPlayback;
import com.ixvitix.commander.startup.test.StandInProject;

import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.player.Model;

/** H: outgoing timecode offset, reset, copy and paste; the timecode generator's playback. */
class SyncJobsTest {

    private static StandInProject s;

    @BeforeAll
    static void connect() throws Exception {
        s = StandInProject.connect();
    }

    @AfterAll
    static void close() throws Exception {
        s.close();
    }

    private static String player(String object, String control, String attr) {
        Model.Attr a = s.player.model().get(object).attr(control, attr);
        return a.joined();
    }

    private static void await(String expected, Supplier<String> actual) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(expected, actual.get());
    }

    /** H2, H3: the offset edited for a netgroup out reaches the player; "Reset all" puts it back. */
    @Test
    void outgoingOffsetAndResetAll() throws Exception {
        onEdt(() -> {
            SyncControl sync = s.project.getSyncControl();
            TimecodeOffsetFacade facade = TimecodeOffsetFacade.getInstance();
            facade.setSyncControl(sync);
            sync.selectControls(List.of(sync.getControl(0)));
            facade.setTimecodeOutControl(sync.getControl(0).resolveControl("out"));
            facade.requestTimecodeOffsetRaw(10_200_000_000L, TimecodeFormat.FRAMES_25);
            return null;
        });
        await("10200000000", () -> player("netgroup1", "out", "offset"));
        onEdt(() -> {
            new ResetAllSyncsAction().actionPerformed(null);
            return null;
        });
        await("0", () -> player("netgroup1", "out", "offset"));
    }

    /** H4: the settings copied from one netgroup out are pasted into the other. */
    @Test
    void copyAndPasteOutSettings() throws Exception {
        onEdt(() -> {
            SyncControl sync = s.project.getSyncControl();
            Control first = sync.getControl(0);
            first.resolveAttribute("out.source", Long.class).setValue(3L);
            sync.selectControls(List.of(first));
            new SyncCopyAction(sync).actionPerformed(null);
            sync.selectControls(List.of(sync.getControl(1)));
            new SyncPasteAllAction(sync).actionPerformed(null);
            return null;
        });
        await("3", () -> player("netgroup2", "out", "source"));
    }

    /** H9: play runs the generator on the player, pause holds it, stop takes it back to its in point. */
    @Test
    void generatorPlayback() throws Exception {
        TcgPlayback tcg = onEdt(() -> TcgPlayback.create(s.project, 0));
        onEdt(() -> { tcg.requestPlay(); return null; });
        await("1", () -> player("tcg1", "info", "play_state"));
        Thread.sleep(300);
        onEdt(() -> { tcg.requestPause(); return null; });
        await("2", () -> player("tcg1", "info", "play_state"));
        long paused = Long.parseLong(player("tcg1", "sync", "timecode"));
        assertEquals(true, paused > 0, "timecode ran");
        await(Long.toString(paused), () -> onEdtString(() -> Long.toString(tcg.getSyncTimecode().getNanoseconds())));
        onEdt(() -> { tcg.requestStop(); return null; });
        await("0", () -> player("tcg1", "sync", "timecode"));
    }

    private static String onEdtString(java.util.concurrent.Callable<String> c) {
        try {
            return onEdt(c);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
