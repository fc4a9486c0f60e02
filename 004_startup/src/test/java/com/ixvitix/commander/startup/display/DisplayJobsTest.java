package com.ixvitix.commander.startup.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.commander.core.display.DisableDisplayAction;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.display.DisplayControlWrapper;
import com.ixvitix.commander.core.display.DisplayGroup;
import com.ixvitix.commander.core.display.DisplayGroupIndexCookieImpl;
import com.ixvitix.commander.core.display.DisplayGroupingControl;
import com.ixvitix.commander.core.display.EnableDisplayAction;
import com.ixvitix.commander.core.display.MakeBlendAction;
import com.ixvitix.commander.core.display.grid.DisplayWizardAction;
import com.ixvitix.commander.core.component.BinderComponent;
import com.ixvitix.commander.core.copy.display.DisplayCopyAction;
import com.ixvitix.commander.core.copy.display.DisplayPasteAllAction;
import com.ixvitix.commander.core.copy.gpu.GpuCopyAction;
import com.ixvitix.commander.core.copy.gpu.GpuPasteAllAction;
import com.ixvitix.commander.core.gpu.GpuControl;
import com.ixvitix.commander.core.gpu.SetOptimalPixelSpaceSizeAction;
import com.ixvitix.commander.core.valueview.doublevalue.ProgressDraggerDoubleViewFactory;
import com.ixvitix.commander.core.valueview.special.BindController;
import com.ixvitix.commander.core.valueview.special.DisplayPositionController;
import com.ixvitix.commander.startup.test.AnsweringDialogDisplayer;
import com.ixvitix.commander.startup.test.StandInProject;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.util.ContextAwareAction;
import org.openide.util.lookup.Lookups;

/** Display and GPU changes made through the Commander reach the player. */
class DisplayJobsTest {

    /**
     * Builds the display attribute paths that resolveAttribute looks up on any display control.
     */
    private static final DisplayPathBuilder display = new DisplayPathBuilder();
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
     * Reads the first number of a player-side attribute by player object name, such as display2 or
     * gpu1.
     */
    private static double player(String object, String control, String attr) {
        return s.player.model().get(object).attr(control, attr).number(0);
    }

    /**
     * Polls every 20 ms for up to five seconds until actual equals expected; the doubles are
     * compared with == and no tolerance.
     */
    private static void await(double expected, Callable<Double> actual) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (expected != actual.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(expected, actual.call());
    }

    /**
     * Resolves one attribute of a control by path and type and sets it through
     * StandInProject.onEdt.
     */
    private static <T extends Serializable> void set(Control control, ControlPath path, Class<T> type, T value) throws Exception {
        StandInProject.onEdt(() -> { control.resolveAttribute(path, type).setValue(value); return null; });
    }

    /**
     * Runs a context-aware action with a fixed lookup that holds only the given objects, as if
     * they were the selection.
     */
    private static void perform(ContextAwareAction action, Object... context) throws Exception {
        StandInProject.onEdt(() -> { action.createContextAwareInstance(Lookups.fixed(context)).actionPerformed(null); return null; });
    }

    @Test
    void standbyEnableAndResetAllDisplays() throws Exception {
        DisplayControl displays = StandInProject.onEdt(() -> s.project.getDisplayControl());
        Control second = StandInProject.onEdt(() -> displays.getControl(1));
        // Putting display2 on standby shows on the player as enabled 0, and enabling it shows as
        // 1.
        perform(new DisableDisplayAction(), new DisplayControlWrapper(second));
        await(0, () -> player("display2", "position", "enabled"));
        perform(new EnableDisplayAction(), new DisplayControlWrapper(second));
        await(1, () -> player("display2", "position", "enabled"));

        set(second, display.getPosition().getX(), Double.class, 0.5);
        await(0.5, () -> player("display2", "position", "x"));
        // resetAll resets the displays, which brings display2's x back to 0.
        StandInProject.onEdt(() -> { displays.resetAll(); return null; });
        await(0, () -> player("display2", "position", "x"));
    }

    @Test
    void groupBlendAndDisband() throws Exception {
        DisplayControl displays = StandInProject.onEdt(() -> s.project.getDisplayControl());
        DisplayGroupingControl grouping = displays.getDisplayGroupingControl();
        // Groups displays 4 and 5; the player then reports display6, which is control 5, in group
        // 1 at column 1.
        DisplayGroup group = StandInProject.onEdt(() -> grouping.addGroup(1, 2, Arrays.asList(4, 5)));
        await(1, () -> player("display6", "grouping", "group"));
        await(1, () -> player("display6", "grouping", "column"));

        set(StandInProject.onEdt(() -> displays.getControl(5)), display.getPosition().getX(), Double.class, 0.75);
        await(0.75, () -> player("display6", "position", "x"));
        // The action finds the group through the index cookie and the project in the same lookup.
        perform(new MakeBlendAction(), DisplayGroupIndexCookieImpl.createCookieForDisplayGroupIndex(group.getGroupIndex()), s.project);
        await(0.25, () -> player("display5", "blending", "size_right"));

        StandInProject.onEdt(() -> grouping.removeGroup(group.getGroupIndex()));
        await(0, () -> player("display6", "grouping", "group"));
        // Removing the only group leaves no active group, and the player sees display6 back in
        // group 0.
        assertTrue(StandInProject.onEdt(() -> grouping.getActiveGroupCount() == 0));
    }

    /** Displays that a model change moves from a later group to an earlier one stay grouped there. */
    @Test
    void displaysMovedToAnEarlierGroupStayGrouped() throws Exception {
        DisplayControl displays = StandInProject.onEdt(() -> s.project.getDisplayControl());
        DisplayGroupingControl grouping = displays.getDisplayGroupingControl();
        DisplayGroup first = StandInProject.onEdt(() -> grouping.addGroup(1, 2, Arrays.asList(2, 3)));
        DisplayGroup second = StandInProject.onEdt(() -> grouping.addGroup(1, 2, Arrays.asList(6, 7)));
        try {
            // As a loaded show would: displays 3 and 4 leave the first group, displays 7 and 8 take their cells.
            Integer movedTo = StandInProject.onEdt(() -> {
                // Writes the group attribute straight into the model. Displays 2 and 3 get 0, the
                // value the player shows after a group is removed. Displays 6 and 7 get the first
                // group's index plus one, because the model's group values run one above the group
                // indexes: a first group with index 0 is written as 1.
                for (int i : new int[] {2, 3, 6, 7}) {
                    long group = i < 6 ? 0 : first.getGroupIndex() + 1;
                    displays.getControl(i).resolveAttribute(display.getGrouping().getGroup(), Long.class).setValue(group);
                }
                // The groups are rebuilt from those model values at once, and display 7 must then
                // belong to the first group.
                grouping.updateGroupsFromModelNow();
                DisplayGroup group = grouping.getGroupContainingDisplay(7);
                return group == null ? null : group.getGroupIndex();
            });
            assertEquals(first.getGroupIndex(), movedTo);
        } finally {
            // Both groups are removed even when the check fails, so the displays' group values
            // return to 0 for the later tests.
            StandInProject.onEdt(() -> { grouping.removeGroup(first.getGroupIndex()); grouping.removeGroup(second.getGroupIndex()); return null; });
        }
        // display8 is control 7, one of the moved displays.
        await(0, () -> player("display8", "grouping", "group"));
    }

    /** Two displays of different rotation, transformed as a group with width and height unbound: resetting the width resets the group's width. */
    @Test
    void resetWidthOfUnboundGroupOfRotatedDisplays() throws Exception {
        DisplayControl displays = StandInProject.onEdt(() -> s.project.getDisplayControl());
        Control seventh = StandInProject.onEdt(() -> displays.getControl(6));
        Control eighth = StandInProject.onEdt(() -> displays.getControl(7));
        set(seventh, display.getPosition().getRotation(), Double.class, 30.0);
        // Only display 7 was rotated, to 30, so the two displays differ in rotation; both now get
        // width and height 0.25.
        for (Control c : List.of(seventh, eighth)) {
            set(c, display.getPosition().getWidth(), Double.class, 0.25);
            set(c, display.getPosition().getHeight(), Double.class, 0.25);
        }
        // Waits for the last value set, display8's height, before the controller reads the
        // displays.
        await(0.25, () -> player("display8", "position", "h"));
        StandInProject.onEdt(() -> {
            ProgressDraggerDoubleViewFactory factory = new ProgressDraggerDoubleViewFactory();
            DisplayPositionController position = new DisplayPositionController(displays, factory, factory, factory);
            position.getScalingController().setBinderView(new BinderComponent());
            position.setControls(List.of(seventh, eighth));
            // With width and height unbound, resetting the width view to its default acts on the
            // group of the two controls set just before.
            position.setBound(false);
            position.getWidthView().resetToDefaultValue();
            position.setControls(List.of());
            return null;
        });
        await(2.0 / 3, () -> player("display8", "position", "w"));
        StandInProject.onEdt(() -> { displays.resetAll(); return null; });
        // Rotation back at 0 shows that resetAll undid this test's setup.
        await(0, () -> player("display7", "position", "rotation"));
    }

    /**
     * Searches a panel depth-first for a button whose text is exactly the given text; returns null
     * if there is none.
     */
    private static AbstractButton button(Container panel, String text) {
        for (Component c : panel.getComponents()) {
            AbstractButton b = c instanceof AbstractButton a && text.equals(a.getText()) ? a : c instanceof Container in ? button(in, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** The grid wizard, reset in bezel-correction mode, groups the selected displays with its defaults. */
    @Test
    void gridWizardResetInBezelModeThenGroup() throws Exception {
        DisplayControl displays = StandInProject.onEdt(() -> s.project.getDisplayControl());
        AnsweringDialogDisplayer dialogs = AnsweringDialogDisplayer.getDefault();
        // Runs when the wizard's dialog is shown. It picks bezel correction, clicks the first
        // additional option of the shown descriptor, then turns on fitting the GPU pixel space to
        // the grid.
        dialogs.onShow = panel -> {
            button((Container) panel, "Bezel correction (screens)").doClick();
            ((JButton) dialogs.shown.getAdditionalOptions()[0]).doClick();
            button((Container) panel, "Fit the pixel space of the GPU to the grid").doClick();
        };
        try {
            StandInProject.onEdt(() -> {
                // Displays 0 and 1 are selected because the wizard groups the selected displays.
                displays.selectControls(List.of(displays.getControl(0), displays.getControl(1)));
                new DisplayWizardAction().actionPerformed(null);
                return null;
            });
        } finally {
            // An empty handler is restored so that later dialogs are not clicked through.
            dialogs.onShow = panel -> { };
        }
        // display2 reported in column 1 shows that the two displays were grouped.
        await(1, () -> player("display2", "grouping", "column"));
        DisplayGroupingControl grouping = displays.getDisplayGroupingControl();
        // The group holding display 0 is removed and the displays are reset, so the next tests
        // start ungrouped.
        StandInProject.onEdt(() -> { grouping.removeGroup(grouping.getGroupContainingDisplay(0).getGroupIndex()); displays.resetAll(); return null; });
        await(0, () -> player("display2", "grouping", "group"));
    }

    @Test
    void copyAndPasteAllDisplayAndGpuSettings() throws Exception {
        DisplayControl displays = StandInProject.onEdt(() -> s.project.getDisplayControl());
        Control first = StandInProject.onEdt(() -> displays.getControl(0));
        Control third = StandInProject.onEdt(() -> displays.getControl(2));
        set(first, display.getColor().getGammaRed(), Double.class, 1.5);
        await(1.5, () -> player("display1", "color", "gamma_red"));
        StandInProject.onEdt(() -> {
            // Copy and paste work on the current selection, so the source is selected before
            // copying and the target before pasting.
            displays.selectControls(List.of(first));
            new DisplayCopyAction(displays).actionPerformed(null);
            displays.selectControls(List.of(third));
            // Paste-all is given a BindController that always reports unbound and ignores
            // setBound.
            new DisplayPasteAllAction(displays, new BindController() {
                public boolean isBound() {
                    return false;
                }

                public void setBound(boolean bound) {
                }
            }).actionPerformed(null);
            return null;
        });
        await(1.5, () -> player("display3", "color", "gamma_red"));

        GpuControl gpus = StandInProject.onEdt(() -> s.project.getGpuControl());
        Control gpu1 = StandInProject.onEdt(() -> gpus.getControl(0));
        Control gpu2 = StandInProject.onEdt(() -> gpus.getControl(1));
        set(gpu1, new GpuPathBuilder().getPixelSpace().getHeight(), Long.class, 1200L);
        await(1200, () -> player("gpu1", "pixel_space", "height"));
        StandInProject.onEdt(() -> {
            gpus.selectControls(List.of(gpu1));
            new GpuCopyAction(gpus).actionPerformed(null);
            gpus.selectControls(List.of(gpu2));
            new GpuPasteAllAction(gpus).actionPerformed(null);
            return null;
        });
        await(1200, () -> player("gpu2", "pixel_space", "height"));
    }

    @Test
    void optimalPixelSpaceAndResetAllGpus() throws Exception {
        GpuControl gpus = StandInProject.onEdt(() -> s.project.getGpuControl());
        Control first = StandInProject.onEdt(() -> gpus.getControl(0));
        // Narrowing display 3 (control 2) to width 0.25 changes gpu1's optimal width.
        Control third = StandInProject.onEdt(() -> s.project.getDisplayControl().getControl(2));
        set(third, display.getPosition().getWidth(), Double.class, 0.25);
        // the action copies the Commander's copy of the optimal width, which arrives after the player's
        ControlPath optimalWidth = new GpuPathBuilder().getPixelSpace().getOptimalWidth();
        await(7680, () -> StandInProject.onEdt(() -> first.resolveAttribute(optimalWidth, Long.class).getValue().doubleValue()));
        StandInProject.onEdt(() -> { new SetOptimalPixelSpaceSizeAction(Set.of(first)).actionPerformed(null); return null; });
        await(7680, () -> player("gpu1", "pixel_space", "width"));

        // resetAll brings gpu1's pixel space width back to 1920.
        StandInProject.onEdt(() -> { gpus.resetAll(); return null; });
        await(1920, () -> player("gpu1", "pixel_space", "width"));
        set(third, display.getPosition().getWidth(), Double.class, 1.0);
        // After display 3's width is set back to 1.0, the player's optimal width for gpu1 returns
        // to 1920 as well.
        await(1920, () -> player("gpu1", "pixel_space", "optimal_width"));
    }
}
