package com.ixvitix.commander.startup.layers;

import static com.ixvitix.commander.startup.test.StandInProject.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.impl.DefaultRemoteFileMedia;
import com.ixvitix.commander.core.copy.layer.LayerCopyAction;
import com.ixvitix.commander.core.copy.layer.LayerPasteAllAction;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerControlWrapper;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.layer.LayerSectionBundle;
import com.ixvitix.commander.core.layer.action.GoInLayerAction;
import com.ixvitix.commander.core.layer.action.GoNextFrameLayerAction;
import com.ixvitix.commander.core.layer.action.PauseLayerAction;
import com.ixvitix.commander.core.layer.action.PlayLayerAction;
import com.ixvitix.commander.core.layer.action.ResetAllLayersAction;
import com.ixvitix.commander.core.layer.action.SetMediaInAction;
import com.ixvitix.commander.core.layer.action.SnapLayerUtils;
import com.ixvitix.commander.core.layer.action.StopAllLayersAction;
import com.ixvitix.commander.core.layer.action.ToggleLayerInProgrammerAction;
import com.ixvitix.commander.core.layer.action.ToggleLayerSectionsInProgrammerAction;
import com.ixvitix.commander.core.programmer.ProgrammerNode;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.select.SnapFillType;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.SyncItemRole;
import com.ixvitix.commander.startup.test.StandInProject;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.Action;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/** The layer jobs, run through the Commander's actions and layer control against the stand-in player. */
class LayerJobsTest {

    /**
     * Shared by all tests, so state one test leaves on the player or project is seen by the tests
     * after it.
     */
    private static StandInProject s;
    private static LayerControl layers;

    @BeforeAll
    static void connect() throws Exception {
        s = StandInProject.connect();
        // Fetched once on the event thread and reused; every later call on it is again wrapped in
        // onEdt.
        layers = StandInProject.onEdt(() -> s.project.getLayerControl());
    }

    @AfterAll
    static void close() throws Exception {
        s.close();
    }

    /**
     * Reads an attribute of the player's own model as one joined string, the form await compares.
     */
    private static String player(String layer, String control, String attr) {
        return s.player.model().get(layer).attr(control, attr).joined();
    }

    /**
     * Sets composition x of the given layer index in the project's control model, from where it
     * travels to the player: setX(4, 77.0) concerns "layer5".
     */
    private static void setX(int layer, double x) throws Exception {
        StandInProject.onEdt(() -> {
            ControlUtils.softResolveAttribute(s.project.getControlModel(),
                    SharedControlModelPathBuilder.getInstance().getLayer(layer).getComposition().getX(), Double.class)
                    .setValue(x);
            return null;
        });
    }

    /** The action as the program builds it for a context (the private lookup constructor where not context-aware). */
    private static Action action(Class<? extends Action> type, Object... context) throws Exception {
        // Throws NoSuchMethodException for an action type without a Lookup constructor.
        // setAccessible lets a private constructor be called, and the context objects become the
        // contents of a fixed lookup.
        Constructor<? extends Action> c = type.getDeclaredConstructor(Lookup.class);
        c.setAccessible(true);
        return c.newInstance(Lookups.fixed(context));
    }

    /**
     * The action is built and performed in the same event-thread task, so it sees the model as it
     * stands at that moment.
     */
    private static void perform(Class<? extends Action> type, Object... context) throws Exception {
        StandInProject.onEdt(() -> {
            action(type, context).actionPerformed(null);
            return null;
        });
    }

    /** Play a layer, stop all layers, pick a media slot. */
    @Test
    void transportAndMediaSelection() throws Exception {
        // Play on playback 1 turns play_state_req of "layer2" to 1; Stop All below turns it back
        // to 0.
        perform(PlayLayerAction.class, StandInProject.onEdt(() -> layers.getLayerPlayback(1)));
        await("1", () -> player("layer2", "source/control", "play_state_req"));
        // Stop All takes the open project's cookie as its context, as the reset-all action does
        // later.
        OpenProjectCookie cookie = s.project.getLookup().lookup(OpenProjectCookie.class);
        perform(StopAllLayersAction.class, cookie);
        await("0", () -> player("layer2", "source/control", "play_state_req"));
        // Collection 1, slot 4 with the flag true on playback 2 shows up on "layer3" as collection
        // 1, slot 4 and play_state_req 1.
        StandInProject.onEdt(() -> { layers.getLayerPlayback(2).requestMediaTransaction(1, 4, true); return null; });
        await("1 4 1", () -> player("layer3", "source/selection", "collection") + " "
                + player("layer3", "source/selection", "slot") + " " + player("layer3", "source/control", "play_state_req"));
    }

    /** Snapping a layer to a display sends the fullscreen command; the player places the layer. */
    @Test
    void snapToDisplay() throws Exception {
        StandInProject.onEdt(() -> {
            // Moves and narrows display index 1 ("display2"). The snap below is only run after the
            // player reports the new width.
            s.project.getControlModel().resolveAttribute("displays[1].position.x", Double.class).setValue(0.5);
            s.project.getControlModel().resolveAttribute("displays[1].position.w", Double.class).setValue(0.5);
            return null;
        });
        await("0.5", () -> player("display2", "position", "w"));
        StandInProject.onEdt(() -> {
            // Snaps layer index 3 ("layer4") to display index 1 with stretch; the player computes
            // the placement it then reports.
            SnapLayerUtils.executeSnap(s.project, 3, 1, SnapFillType.STRETCH, false);
            return null;
        });
        await("0.25 0.0 0.5", () -> player("layer4", "composition", "x") + " " + player("layer4", "composition", "y")
                + " " + player("layer4", "composition", "scale"));
    }

    /** Copy a layer's settings onto another, then reset all layers after the confirmation. */
    @Test
    void copyPasteAndResetAll() throws Exception {
        // Gives the source layer a non-default x so the paste, and the reset later, have a visible
        // effect.
        setX(4, 77.0);
        StandInProject.onEdt(() -> {
            // Copy and paste act on the current selection, so each is preceded by selecting one
            // control: index 4 as source, index 5 ("layer6") as target.
            layers.selectControls(List.of(layers.getLayerPlayback(4).getControl()));
            new LayerCopyAction(layers).actionPerformed(null);
            layers.selectControls(List.of(layers.getLayerPlayback(5).getControl()));
            new LayerPasteAllAction(layers).actionPerformed(null);
            return null;
        });
        await("77.0", () -> player("layer6", "composition", "x"));
        // Any confirmation the reset asks for is answered by AnsweringDialogDisplayer with its
        // default answer. Afterwards both the copied-from layer ("layer5") and the pasted-to layer
        // ("layer6") read x 0.0.
        perform(ResetAllLayersAction.class, s.project.getLookup().lookup(OpenProjectCookie.class));
        await("0.0 0.0", () -> player("layer5", "composition", "x") + " " + player("layer6", "composition", "x"));
    }

    /** Play a slot's media, pause, seek, use the position as in point, step a frame, go to the in point. */
    @Test
    void seekStepAndInPoint() throws Exception {
        // The remote path is the one "layer7" later reports as media_file.
        Media clip = new DefaultRemoteFileMedia("/ixvitix/media/clip.mp4");
        StandInProject.onEdt(() -> {
            MediaLibrary library = s.project.getMediaLibrary();
            library.getSlot(0, 1).setMedia(clip);
            return null;
        });
        // The media library is written into the player's FTP root. The layer's request for slot
        // (0, 1) is only made once that file names the clip.
        Path file = s.player.ftpRoot().resolve("ixvitix/media/.system/media_library.xml");
        await("true", () -> Boolean.toString(Files.isRegularFile(file) && read(file).contains("clip.mp4")));
        LayerPlayback playback = StandInProject.onEdt(() -> layers.getLayerPlayback(6));
        StandInProject.onEdt(() -> { playback.requestMediaTransaction(0, 1, true); return null; });
        await("1 /ixvitix/media/clip.mp4", () -> player("layer7", "source/info", "play_state") + " "
                + player("layer7", "source/info", "media_file"));
        // canStep is awaited to turn true after the pause before the seek and the step follow.
        perform(PauseLayerAction.class, playback);
        await("true", () -> Boolean.toString(playback.canStep()));
        // Seeking to 0.25 is expected to give timecode 2500000000 on the player and to return 0.25
        // as the last certain playback position.
        StandInProject.onEdt(() -> { playback.seek(0.25); return null; });
        await("2500000000", () -> player("layer7", "source/info", "timecode"));
        await("0.25", () -> Double.toString(playback.getLastCertainPlaybackPosition()));
        // Set In takes the position just confirmed; the library file then holds in="0.25".
        perform(SetMediaInAction.class, playback);
        await("true", () -> Boolean.toString(read(file).contains("in=\"0.25\"")));
        // One frame step moves the timecode on from 2500000000 to 2540000000. Go In brings it back
        // to the in point's value.
        perform(GoNextFrameLayerAction.class, playback);
        await("2540000000", () -> player("layer7", "source/info", "timecode"));
        perform(GoInLayerAction.class, playback);
        await("2500000000", () -> player("layer7", "source/info", "timecode"));
    }

    /** A layer synced to a source gets the source's id on the player; Play is off for synced layers. */
    @Test
    void syncSkipsPlay() throws Exception {
        LayerPlayback playback = StandInProject.onEdt(() -> layers.getLayerPlayback(7));
        // Takes the first valid layer-source sync item that is not a NullSyncItem; orElseThrow
        // fails the test if the project offers none.
        SyncItem source = StandInProject.onEdt(() -> s.project.getSyncItemManager()
                .getValidSyncItemsWithRole(SyncItemRole.LAYER_SOURCE).stream()
                .filter(i -> !(i instanceof NullSyncItem)).findFirst().orElseThrow());
        StandInProject.onEdt(() -> { playback.requestSyncTo(source); return null; });
        // The player's source/sync source attribute holds the sync item's id as a decimal string.
        await(Integer.toString(source.getId()), () -> player("layer8", "source/sync", "source"));
        await("true", () -> Boolean.toString(playback.isSynced()));
        // Built with the synced playback as its context, Play must report itself disabled.
        assertFalse(StandInProject.onEdt(() -> action(PlayLayerAction.class, playback).isEnabled()));
    }

    /** Toggling a layer in the programmer flips its membership there, toggling again restores it (local). */
    @Test
    void toggleLayerInProgrammer() throws Exception {
        // One context array, holding the project and layer 0's wrapped control, is reused so both
        // toggles act on the same layer.
        Object[] context = StandInProject.onEdt(() -> new Object[] {s.project,
                new LayerControlWrapper(layers.getLayerPlayback(0).getControl())});
        // Compared with the starting state rather than a fixed value, so the test holds whatever
        // membership earlier tests left on layer 0.
        boolean before = StandInProject.onEdt(() -> layers.isLayerInProgrammer(0));
        perform(ToggleLayerInProgrammerAction.class, context);
        assertEquals(!before, StandInProject.onEdt(() -> layers.isLayerInProgrammer(0)));
        perform(ToggleLayerInProgrammerAction.class, context);
        assertEquals(before, StandInProject.onEdt(() -> layers.isLayerInProgrammer(0)));
        // a section toggled in shows at once in the open Programmer window's tree
        StandInProject.onEdt(() -> { s.project.getProgrammer().getModel().clear(); return null; });
        perform(ToggleLayerSectionsInProgrammerAction.class, composition(3));
        // The same node instance is queried after the second toggle. Its count growing from 1 to 2
        // shows that its children follow the model without a new node being built.
        Node shown = StandInProject.onEdt(() -> new ProgrammerNode(s.project).getChildren().findChild("layers"));
        assertEquals(1, StandInProject.onEdt(() -> shown.getChildren().getNodesCount(true)));
        perform(ToggleLayerSectionsInProgrammerAction.class, composition(2));
        assertEquals(2, StandInProject.onEdt(() -> shown.getChildren().getNodesCount(true)));
        // Cleared again so later tests sharing the project start with an empty programmer.
        StandInProject.onEdt(() -> { s.project.getProgrammer().getModel().clear(); return null; });
    }

    /**
     * Context for the section toggle: the project, the layer's wrapped control and a bundle
     * holding only the composition path.
     */
    private static Object[] composition(int layer) throws Exception {
        return StandInProject.onEdt(() -> new Object[] {s.project,
                new LayerControlWrapper(layers.getLayerPlayback(layer).getControl()),
                new LayerSectionBundle(List.of(new LayerPathBuilder().getComposition().build()))});
    }

    /**
     * Returns the exception's text instead of throwing, since await's supplier cannot throw
     * checked exceptions; polling then simply continues until the file reads.
     */
    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            return e.toString();
        }
    }
}
