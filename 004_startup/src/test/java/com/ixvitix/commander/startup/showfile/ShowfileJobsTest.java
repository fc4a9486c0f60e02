/*
 * Drives showfile saving and loading end to end against a connected project and its player. save
 * writes a show through SaveProjectSupport after filling its holder by reflection. run opens the
 * load action's file chooser on the event thread and approves it with some accessory parts
 * unticked. The other helpers read the player's layer x, the cue schedules and the warning titles
 * recorded by the dialog displayer. Both tests share the project in s, so each sets up the state
 * it checks; saveAndLoadChosenParts also changes the default time zone and the dialog answer and
 * restores both at the end.
 */
package com.ixvitix.commander.startup.showfile;

import static com.ixvitix.commander.startup.test.StandInProject.awaitWithin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.impl.CueDataImpl;
import com.ixvitix.api.cue.impl.CueStackDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;
import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.showfile.manifest.ShowfileManifest;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.core.layer.macro.LayerMacrosData;
import com.ixvitix.commander.core.showfile.Adaptation;
import com.ixvitix.commander.core.showfile.LoadProjectAction;
import com.ixvitix.commander.core.showfile.SaveProjectSupport;
import com.ixvitix.commander.core.showfile.ShowfilePartsToProcess;
import com.ixvitix.commander.core.showfile.ShowfileAdaptationFactory;
import com.ixvitix.commander.core.showfile.adapt.AdaptationPresenterPanel;
import com.ixvitix.commander.core.showfile.adapt.WarningAdaptationPanel;
import com.ixvitix.commander.core.sync.WallclockSyncItem;
import com.ixvitix.commander.startup.test.AnsweringDialogDisplayer;
import com.ixvitix.commander.startup.test.StandInProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;

import org.openide.NotifyDescriptor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/** Save a showfile, load it back with the parts chosen, and the adaptations of a mismatching one. */
class ShowfileJobsTest {

    /**
     * Connected once for the class and closed after all tests, so model and cue changes made by
     * one test remain when the next one runs.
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
     * Sets the composition x of a zero-based layer in the project's control model on the event
     * thread, without waiting for the player; layer 0 here is what the player calls layer1, as the
     * tests' checks of playerX show.
     */
    private static void setX(int layer, double x) throws Exception {
        StandInProject.onEdt(() -> {
            ControlUtils.softResolveAttribute(s.project.getControlModel(),
                    SharedControlModelPathBuilder.getInstance().getLayer(layer).getComposition().getX(), Double.class).setValue(x);
            return null;
        });
    }

    /**
     * The player's own value for layer1's composition x, joined into one string, so callers
     * compare against text such as "99.0".
     */
    private static String playerX() {
        return s.player.model().get("layer1").attr("composition", "x").joined();
    }

    /**
     * Depth-first search: each child is tested before its own children are searched, and the first
     * match wins. When text is given, a component of the type must also be an AbstractButton with
     * that text, so text is only meant with button types. Returns null when nothing matches.
     */
    private static <T> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the File menu's load action, picks the file (unticking the named parts) in its chooser, waits for it to end. */
    private static void run(Class<? extends Action> type, File file, String... untick) throws Exception {
        // Counted down in finally, so the wait at the end ends whether the action returns normally
        // or throws.
        CountDownLatch done = new CountDownLatch(1);
        EventQueue.invokeLater(() -> {
            try {
                // The action is built through its Lookup constructor even if that constructor is
                // not public, with a lookup holding only the project's OpenProjectCookie.
                Constructor<? extends Action> c = type.getDeclaredConstructor(Lookup.class);
                c.setAccessible(true);
                // The latch is counted down only once actionPerformed returns, so the test thread
                // meanwhile looks for the chooser on its own.
                c.newInstance(Lookups.fixed(s.project.getLookup().lookup(OpenProjectCookie.class))).actionPerformed(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                done.countDown();
            }
        });
        JFileChooser chooser = null;
        // Polls every 50 ms for up to 10 seconds for a showing window that contains a
        // JFileChooser, each look run on the event thread; if none turns up, chooser stays null
        // and the next step fails.
        for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            chooser = StandInProject.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class, null) : null;
                    if (fc != null) {
                        return fc;
                    }
                }
                return null;
            });
        }
        // An effectively final copy that the lambda below can capture.
        JFileChooser fc = chooser;
        StandInProject.onEdt(() -> {
            for (String part : untick) {
                // Each name must be the text of a button in the chooser's accessory, such as
                // "Macros" or "Control model"; find returns null for any other name.
                find((Container) fc.getAccessory(), AbstractButton.class, part).setSelected(false);
            }
            fc.setSelectedFile(file);
            // Approving hands the chosen file back to the load action, which then goes on with its
            // work.
            fc.approveSelection();
            return null;
        });
        // Fails the test if the action has not returned within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Waiting for an empty task makes every event queued before this point run before the
        // caller checks the results.
        EventQueue.invokeAndWait(() -> { });
    }


    /**
     * Saves as SaveProjectSupport does after its extract step; that step takes the layer macros from the layer
     * window, which the tests' window manager (the platform's dummy one) never finds, so the snapshot is taken here
     * the same way with empty macros.
     */
    private static void save(File file) throws Exception {
        SaveProjectSupport support = new SaveProjectSupport(s.project);
        StandInProject.onEdt(() -> {
            ShowfileManifest manifest = new ShowfileManifest();
            manifest.setApplication(Lookup.getDefault().lookup(IdentityService.class).getShortProductName());
            manifest.setTimestamp(new Date());
            // The sync item with id 254 is cast to WallclockSyncItem for the server time zone that
            // goes into the manifest; a later load compares it with the zone at that time.
            manifest.setServerTimezone(((WallclockSyncItem) s.project.getSyncItemManager().getSyncItem(254)).getServerTimeZone());
            // ShowContentHolder is reached reflectively through its first declared constructor, so
            // the argument order below must match that constructor.
            Constructor<?> c = Class.forName("com.ixvitix.commander.core.showfile.ShowContentHolder").getDeclaredConstructors()[0];
            c.setAccessible(true);
            Field holder = SaveProjectSupport.class.getDeclaredField("holder");
            holder.setAccessible(true);
            // The control model and media library go in as copies, the cue repository as it is,
            // with every showfile part selected; doSave then writes from this holder.
            holder.set(support, c.newInstance(manifest, s.project.getControlModel().copy(), s.project.getMediaLibrary().copy(),
                    s.project.getCueRepository(), new LayerMacrosData(), s.project.getServerAddress(), ShowfilePartsToProcess.getAll()));
            return null;
        });
        // Called from the test thread once the holder has been set on the event thread.
        support.doSave(file, false);
    }

    /** The cue stack entry 1's schedules' starts, in the (only) stack. */
    private static List<LocalDateTime> scheduleStarts(CueRepository cues) throws Exception {
        // Reads in a read-only transaction from the first stack the repository lists, at entry
        // address (1, 0); yields one start per schedule, in the repository's order.
        return cues.doInReadOnlyTransaction(() -> cues.getCueStackEntrySchedules(new CueStackEntryKey(
                cues.getAllCueStacks().get(0).getId(), new CueStackAddress(1, 0))).stream().map(e -> e.getStart()).toList());
    }

    /** The titles of the warnings in the conflict dialogs shown since message {@code from}. */
    private static List<String> warnings(int from) {
        // Every message the displayer has shown, in order; only AdaptationPresenterPanel messages
        // count, each giving the title of the first WarningAdaptationPanel inside it.
        List<Object> messages = AnsweringDialogDisplayer.getDefault().messages;
        return messages.subList(from, messages.size()).stream().filter(m -> m instanceof AdaptationPresenterPanel)
                .map(m -> find((Container) m, WarningAdaptationPanel.class, null).getTitle()).toList();
    }

    /**
     * The saved show holds the model and the cues; a load without the control model brings the cues back and
     * keeps a later change of the model, one with it undoes that change. The player's time zone has changed since the
     * save: either load warns of it and keeps the schedule as it was, and one aborted there leaves the cues alone.
     */
    @Test
    void saveAndLoadChosenParts(@TempDir Path dir) throws Exception {
        // x is 21.0 at save time, so a load that restores the control model brings x back to 21.0.
        setX(0, 21.0);
        CueRepository cues = s.project.getCueRepository();
        LocalDateTime start = LocalDateTime.of(2026, 5, 1, 20, 0);
        // One cue, one stack whose entry at (1, 0) points to it, and one three-hour schedule on
        // that entry, all in a single write transaction.
        cues.doInReadWriteTransaction(() -> {
            int cue = cues.createCue(new CueDataImpl(null, "Intro"), Map.of()).getId();
            int stack = cues.createCueStack(new CueStackDataImpl(null, "Main")).getId();
            CueStackEntryScheduleImpl schedule = new CueStackEntryScheduleImpl(0, cues.createCueStackEntries(stack,
                    Map.of(new CueStackAddress(1, 0), new CueStackEntryDataImpl(cue, "Go"))).get(0).getId());
            schedule.setStart(start);
            schedule.setEnd(start.plusHours(3));
            return cues.createCueStackEntrySchedules(List.of(schedule));
        });
        // The saved show is a zip file; the three entries checked below must be in it.
        File show = dir.resolve("show.psf").toFile();
        save(show);
        try (ZipFile zip = new ZipFile(show)) {
            for (String entry : new String[] {"manifest.xml", "control_model.xml", "media_library.xml"}) {
                assertTrue(zip.getEntry(entry) != null, entry);
            }
        }
        // Changed after the save and awaited on the player, so a load that skips the control model
        // leaves 99.0 while one that includes it shows 21.0.
        setX(0, 99.0);
        awaitWithin(10_000, "99.0", ShowfileJobsTest::playerX);
        // With the repository emptied, any cue or stack found later must come from a load.
        cues.doInReadWriteTransaction(() -> {
            cues.deleteAllStacks();
            cues.deleteAllCues();
            return null;
        });
        // Kept so the finally block can restore it for the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        AnsweringDialogDisplayer dialogs = AnsweringDialogDisplayer.getDefault();
        String warning = "File contains cue entry schedule(s) created in different timezone";
        // The default becomes Tokyo, or UTC when it already is Tokyo, so the zone now differs from
        // the one stored in the manifest.
        try {
            // the player's wallclock shows the zone of its clock
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getID().equals("Asia/Tokyo") ? "UTC" : "Asia/Tokyo"));
            // Waits until the project's wallclock reports the new default zone's id, so the load
            // sees the changed zone.
            awaitWithin(10_000, TimeZone.getDefault().getID(), () -> ControlUtils.softResolveAttribute(s.project.getControlModel(),
                    SharedControlModelPathBuilder.getInstance().getWallclock().getInfo().getTzName(), String.class).getValue());
            // The displayer answers the time zone conflict dialog with Abort.
            dialogs.answer = "Abort";
            int from = dialogs.messages.size();
            // Loads with the macros and control model unticked.
            run(LoadProjectAction.class, show, "Macros", "Control model");
            assertEquals(List.of(warning), warnings(from));
            // After Abort nothing was loaded, so the repository is still empty.
            assertTrue(cues.doInReadOnlyTransaction(() -> cues.getAllCues()).isEmpty(), "the aborted load keeps the cues");
            dialogs.answer = "Proceed";
            from = dialogs.messages.size();
            run(LoadProjectAction.class, show, "Macros", "Control model");
            // Gives any model update from this load time to reach the player before x is checked
            // to have kept 99.0.
            Thread.sleep(300);
            assertEquals(List.of(warning), warnings(from));
            assertEquals("99.0", playerX());
            assertEquals(List.of("Intro", "Main"), cues.doInReadOnlyTransaction(() -> List.of(
                    cues.getAllCues().get(0).getData().getName(), cues.getAllCueStacks().get(0).getData().getName())));
            // The schedule keeps the local start it was saved with, not shifted by the zone
            // difference.
            assertEquals(List.of(start), scheduleStarts(cues));
            from = dialogs.messages.size();
            // Only macros are unticked this time, so the control model is loaded as well and x
            // returns to 21.0; the answer is still Proceed.
            run(LoadProjectAction.class, show, "Macros");
            awaitWithin(10_000, "21.0", ShowfileJobsTest::playerX);
            assertEquals(List.of(warning), warnings(from));
            assertEquals(List.of(start), scheduleStarts(cues));
        } finally {
            // Runs even when an assertion fails, so later tests see the original zone and a dialog
            // answer of OK_OPTION.
            TimeZone.setDefault(zone);
            dialogs.answer = NotifyDescriptor.OK_OPTION;
        }
    }

    /** A show with fewer layers and more displays than the player is cut, and filled with reset layers, to the player's counts. */
    @Test
    void countMismatchAdaptations() throws Exception {
        // Layer 7's x is 5.0 in the project's model and so in the copy; if a reset layer is filled
        // in there, it must read 0.0 instead.
        setX(7, 5.0);
        StandInProject.onEdt(() -> {
            ControlTree reference = s.project.getControlModel();
            // The copy stands for the loaded show and the project's model for the player's; only
            // the copy is changed.
            ControlTree loaded = reference.copy();
            ControlModelPathBuilder paths = SharedControlModelPathBuilder.getInstance();
            ControlCollection layers = (ControlCollection) ControlUtils.softResolve(loaded, paths.getLayers());
            ControlCollection displays = (ControlCollection) ControlUtils.softResolve(loaded, paths.getDisplays());
            // The copy gets 6 layers and 10 displays, while the reference has 8 of each, as the
            // size checks after adapting show.
            layers.setSize(6, true);
            displays.setSize(10);
            List<Adaptation> adaptations = new ArrayList<>();
            // Every registered factory contributes its adaptations; those that report they are not
            // needed for this pair are removed, and two must remain.
            for (ShowfileAdaptationFactory factory : Lookup.getDefault().lookupAll(ShowfileAdaptationFactory.class)) {
                adaptations.addAll(factory.createControlModelAdaptations(loaded, reference));
            }
            adaptations.removeIf(a -> !a.isNecessary());
            assertEquals(2, adaptations.size());
            // The panel yields one config object per adaptation, in the same order, and each adapt
            // call takes the config at its own index.
            List<Object> configs = new AdaptationPresenterPanel(adaptations).getConfigObjects();
            for (int i = 0; i < adaptations.size(); i++) {
                assertTrue(adaptations.get(i).adapt(configs.get(i)));
            }
            // Layers grew from 6 to 8 and displays shrank from 10 to 8, matching the reference.
            assertEquals(8, layers.getSize());
            assertEquals(8, displays.getSize());
            ControlAttribute<Double> x = ControlUtils.softResolveAttribute(loaded, paths.getLayer(7).getComposition().getX(), Double.class);
            // Layer 7 was not in the six-layer copy, so it was filled in reset and its x is 0.0,
            // not the 5.0 set earlier.
            assertEquals(0.0, x.getValue());
            return null;
        });
    }
}
