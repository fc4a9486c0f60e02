/*
 * Builds a menu of snap targets for the layers in the action's lookup and sends the chosen snap.
 * Each active display group comes first, then enabled displays, then disabled displays. At most
 * sixteen display entries are listed; when displays are left out, a disabled "(n more)" entry and
 * a "Select other..." chooser are added. The same freshly built menu serves the main menu, the
 * popup menu (without icon) and a toolbar button that pops it up below itself. Every entry snaps
 * each selected layer through SnapLayerUtils.executeSnap with the subclass's fill type, setting
 * the horizontal flag for groups only.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.laf.PcButton;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.display.DisplayGroup;
import com.ixvitix.commander.core.display.DisplayGroupingControl;
import com.ixvitix.commander.core.display.GroupedDisplay;
import com.ixvitix.commander.core.layer.LayerCookie;
import com.ixvitix.commander.core.select.SelectUtils;
import com.ixvitix.commander.core.select.SnapFillType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses only pass in the name, description and fill type; menu building, enablement and
 * snapping are all shared here.
 */
public class SnapLayerToDisplayAbstract
        extends AbstractSetRyoAction<LayerCookie>
        implements Presenter.Popup, Presenter.Menu, Presenter.Toolbar {

    private static final long	serialVersionUID	= 1L;

    private static final Logger	log	= LoggerFactory.getLogger(SnapLayerToDisplayAbstract.class);


    /**
     * Cap on display entries, enabled and disabled together, listed directly in the menu. Group
     * entries are not counted, and displays beyond the cap are reached through "Select other...".
     */
    public static final int MAX_LISTED_DISPLAY_COUNT = 16;

    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    /**
     * Resolved against each display Control to decide whether it goes in the enabled or the
     * disabled section.
     */
    private static final ControlPath pathToEnabled = displayPathBuilder.getPosition().getEnabled();

    /**
     * Resolved against each display Control to add its name to the entry label.
     */
    private static final ControlPath pathToName = displayPathBuilder.getInfo().getName();

    private static final ImageIcon	actionIcon	= ImageUtilities.loadImageIcon(
            "com/ixvitix/commander/core/icon/snapLayerToDisplay.png", false);

    /**
     * Created on the first getToolbarPresenter call and kept, so updateEnabled can keep its
     * enabled state in step with the action.
     */
    private JButton toolbarPresenter;

    /**
     * Fill mode sent with every snap from this action's menus; it is the only thing that differs
     * between the subclasses.
     */
    private final SnapFillType type;


    /**
     * createSelectionPresenter later looks up the OpenConnectionProjectCookie and uses it without
     * a null check, so menus are only built after shouldBeEnabled, which includes this modulator,
     * has passed.
     */
    protected SnapLayerToDisplayAbstract(Lookup lookup, String name, String description, SnapFillType type) {
        super(LayerCookie.class, lookup);

        this.type = type;

        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, actionIcon);
        putValue(Action.SHORT_DESCRIPTION, description);

        addEnabledModulator(new SingleObjectEnabledModulator(OpenConnectionProjectCookie.class, lookup));

    }


    /**
     * Snaps are sent by the per-entry actions of the built menus, not through this method.
     */
    @Override
    protected void doActionPerformed(ActionEvent e) {
        log.warn("FIXME this should never be invoked");
    }


    /**
     * Shared test used by the menu, popup and toolbar presenters, so all three agree on when the
     * action is usable.
     */
    private boolean shouldBeEnabled() {
        return hasAppropriateTarget() && areModulatorsEnabled();
    }


    /**
     * The toolbar button is a separate PcButton, not built from this action, so its enabled state
     * has to be copied over here or it would not follow changes in the context.
     */
    @Override
    protected void updateEnabled() {
        super.updateEnabled();
        if (toolbarPresenter != null) {
            toolbarPresenter.setEnabled(shouldBeEnabled());
        }
    }

    //
    // MENU PRESENTER
    //

    @Override
    public JMenuItem getMenuPresenter() {
        initialize();
        // The menu is rebuilt on each call, so it reflects the current displays, groups and
        // selected layers. When the action is disabled, a greyed-out empty menu named after the
        // action is returned instead.
        if (shouldBeEnabled()) {
            return createSelectionPresenter();
        } else {
            return createDisabledPresenter();
        }
    }

    //
    // POPUP PRESENTER
    //

    @Override
    public JMenuItem getPopupPresenter() {
        // getMenuPresenter returns a new menu each time, so clearing its icon here does not affect
        // the main-menu copy.
        JMenuItem presenter = getMenuPresenter();
        presenter.setIcon(null);
        return presenter;
    }

    //
    // TOOLBAR PRESENTER
    //

    @Override
    public Component getToolbarPresenter() {
        initialize();

        // The button is made once and then reused; only its enabled state is refreshed on later
        // calls.
        if (toolbarPresenter == null) {
            toolbarPresenter = createToolbarPresenter();
        }

        // Refreshed on every fetch, because the context may have changed since the button was
        // created.
        toolbarPresenter.setEnabled(shouldBeEnabled());

        return toolbarPresenter;
    }


    private JButton createToolbarPresenter() {

        final JButton button = new PcButton(actionIcon);
        button.setFocusable(false);

        button.addActionListener((e) -> {
            // A click on a button that should be disabled is ignored, so no menu is built without
            // a project cookie.
            if (!shouldBeEnabled()) {
                log.warn("FIXME this should not be enabled");
                return;
            }

            // A new selection menu is built per click, and its popup is shown at x 0, y equal to
            // the button height, which places it directly below the button.
            JMenu menu = createSelectionPresenter();
            JPopupMenu popupMenu = menu.getPopupMenu();
            Dimension buttonSize = button.getSize();
            popupMenu.show(button, 0, buttonSize.height);
        });

        return button;
    }


    //
    // SELECTION PRESENTER
    //


    private JMenu createSelectionPresenter() {
        // Not null-checked here; both callers check shouldBeEnabled before calling this method.
        final OpenConnectionProjectCookie openProjectCookie = getLookup().lookup(OpenConnectionProjectCookie.class);
        final ConnectionProject project = openProjectCookie.getConnectionProject();

        List<Control> displayControls = getDisplayControls(project);
        List<DisplayGroup> displayGroups = getDisplayGroups(project);

        // The "(no displays)" stub is used only when there are neither displays nor groups; a
        // project with groups but no displays still gets the full menu.
        if (displayControls.isEmpty() && displayGroups.isEmpty()) {
            return createNoDisplaysPresenter();
        }

        return createDisplaysPresenter(project, displayControls, displayGroups);
    }

    private List<DisplayGroup> getDisplayGroups(ConnectionProject project) {
        final DisplayGroupingControl groupingControl = project.getDisplayControl().getDisplayGroupingControl();

        // The list is sized from the active group count and keeps the order in which
        // getActiveGroupIndices returns the indices.
        final List<DisplayGroup> groups = new ArrayList<>(groupingControl.getActiveGroupCount());
        for (Integer index : groupingControl.getActiveGroupIndices()) {
            groups.add(groupingControl.getGroup(index));
        }
        return groups;
    }

    private List<Control> getDisplayControls(ConnectionProject project) {
        final DisplayControl displayControl = project.getDisplayControl();
        return displayControl.getControls();
    }


    private JMenu createNoDisplaysPresenter() {
        JMenu presenter = createEmptyPresenterMenu();

        presenter.add(new JMenuItem(new NoDisplaysStubAction()));

        return presenter;
    }


    /**
     * The menu order is: groups, a separator, enabled displays, a separator only when both kinds
     * are present and there is room left, disabled displays, then the overflow entries. For
     * example, with 20 displays of which 10 are enabled, there are 10 enabled entries, a
     * separator, 6 disabled entries (total 16), then "(4 more)", a separator and "Select
     * other...".
     */
    protected JMenu createDisplaysPresenter(ConnectionProject project, List<Control> displayControls, List<DisplayGroup> displayGroups) {
        JMenu presenter = createEmptyPresenterMenu();

        int displayCount = displayControls.size();
        int displayGroupCount = displayGroups.size();
        int totalCount = displayCount + displayGroupCount;

        List<Control> enabledDisplayControls = new ArrayList<>(displayCount);
        List<Control> disabledDisplayControls = new ArrayList<>(displayCount);

        // Splitting the displays keeps their original order within each section.
        for (Control display : displayControls) {
            boolean displayEnabled = isDisplayEnabled(display);

            if (displayEnabled) {
                enabledDisplayControls.add(display);
            } else {
                disabledDisplayControls.add(display);
            }
        }

        // Collected once and shared by every entry action, so each entry snaps the layers that
        // were targets when the menu was built.
        List<Integer> layerIndexes = new ArrayList<>();
        for (LayerCookie target : getTargets()) {
            layerIndexes.add(target.getLayerIndex());
        }

        int addedCount = 0;

        // Group entries do not add to addedCount, so they never use up the sixteen display slots.
        if (displayGroupCount > 0) {
            for (DisplayGroup group : displayGroups) {
                Action action = new GroupSelectorAction(project, layerIndexes, group.getGroupIndex(), type);
                presenter.add(new JMenuItem(action));
            }
            presenter.addSeparator();
        }

        addedCount = addDisplaySelectors(presenter, project, layerIndexes, enabledDisplayControls, true, addedCount);

        int enabledCount = enabledDisplayControls.size();
        int disabledCount = disabledDisplayControls.size();

        // Only added when at least one disabled entry will follow it: both lists are non-empty and
        // the enabled pass left room under the cap.
        if (disabledCount > 0 && enabledCount > 0 && addedCount < MAX_LISTED_DISPLAY_COUNT) {
            presenter.addSeparator();
        }

        // Passing in the running total makes the cap cover both passes together.
        addedCount = addDisplaySelectors(presenter, project, layerIndexes, disabledDisplayControls, false, addedCount);

        // addedCount never exceeds displayCount, so this branch runs only when the cap cut off
        // some displays.
        if (addedCount < displayCount) {
            int leftoverCount = displayCount - addedCount;
            presenter.add(new JMenuItem(new LeftoverStubAction(leftoverCount)));
            presenter.addSeparator();
            presenter.add(new JMenuItem(new SelectOtherAction(project, layerIndexes, type)));
        }

        return presenter;
    }


    private JMenu createDisabledPresenter() {
        JMenu presenter = createEmptyPresenterMenu();
        // Shown when shouldBeEnabled fails, so the action still has a visible but unusable menu
        // entry.
        presenter.setEnabled(false);
        return presenter;
    }

    protected JMenu createEmptyPresenterMenu() {
        // JMenu(Action) takes its text, icon and tooltip from this action's properties, which is
        // why getPopupPresenter has to clear the icon afterwards.
        return new JMenu(this);
    }


    /**
     * The value read here decides which menu section a display appears in and which icon its entry
     * gets.
     */
    protected boolean isDisplayEnabled(Control display) {
        ControlAttribute<Boolean> enabledAttribute = display.resolveAttribute(pathToEnabled, Boolean.class);
        return enabledAttribute.getValue();
    }

    private static String getDisplayName(Control display) {
        ControlAttribute<String> nameAttribute = display.resolveAttribute(pathToName, String.class);
        // A missing name attribute gives an empty string, and SelectorAction then labels the entry
        // by number only.
        if (nameAttribute == null) {
            return "";
        }
        return nameAttribute.getValue();
    }

    /**
     * Adds entries until the list runs out or the running total reaches MAX_LISTED_DISPLAY_COUNT,
     * and returns the new total. For example, called with 14 already added and 5 displays, it adds
     * 2 entries and returns 16.
     */
    private int addDisplaySelectors(JMenu presenter, ConnectionProject project, List<Integer> layerIndex, List<Control> displays, boolean displayEnabled, int addedEarlierCount) {
        int addedSoFarCount = addedEarlierCount;

        for (Iterator<Control> iterator = displays.iterator(); iterator.hasNext() && addedSoFarCount < MAX_LISTED_DISPLAY_COUNT; addedSoFarCount++) {
            Control display = iterator.next();
            presenter.add(createSelectorMenuItem(project, layerIndex, display, displayEnabled, type));
        }
        return addedSoFarCount;
    }

    private JMenuItem createSelectorMenuItem(ConnectionProject project, List<Integer> layerIndex, Control display, boolean displayEnabled, final SnapFillType type) {
        Action action = new SelectorAction(project, layerIndex, display, displayEnabled, type);
        return new JMenuItem(action);
    }

    /**
     * Expands the group into its display indexes, in the group's own order, and sends them
     * together as a single snap command for the layer.
     */
    private static void executeGroupSnap(ConnectionProject project, int layerIndex, int groupIndex, final SnapFillType type, boolean horizontal) {
        List<GroupedDisplay> displays = project.getDisplayControl().getDisplayGroupingControl().getGroup(groupIndex).getDisplays();
        ArrayList<Integer> displayIndexes = new ArrayList<>(displays.size());
        for (GroupedDisplay display : displays) {
            displayIndexes.add(display.getDisplayIndex());
        }
        SnapLayerUtils.executeSnap(project, layerIndex, displayIndexes, type, horizontal);
    }

    //
    // ACTIONS
    //


    private static class SelectorAction
            extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final ConnectionProject project;

        private final List<Integer> layerIndexes;

        private final int displayIndex;

        private final SnapFillType type;

        /**
         * Snaps to a single display never add the horizontal flag.
         */
        private final boolean horizontal = false;


        protected SelectorAction(
                ConnectionProject project, List<Integer> layerIndex, Control display, boolean displayEnabled, SnapFillType type) {
            this.project = project;
            this.layerIndexes = layerIndex;
            // Zero-based index read from the control; labels show it plus one, so index 0 appears
            // as "Display 1".
            this.displayIndex = ControlUtils.getItemIndex(display);

            this.type = type;

            int displayNumber = displayIndex + 1;

            String displayName = getDisplayName(display);

            // For example, index 2 with the name "Left" gives "Display 3 - Left"; an empty name
            // gives just "Display 3".
            if (displayName.length() > 0) {
                putValue(Action.NAME, "Display " + displayNumber + " - " + displayName);
            } else {
                putValue(Action.NAME, "Display " + displayNumber);
            }

            if (displayEnabled) {
                putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
                        "com/ixvitix/commander/core/icon/display.png", false));
            } else {
                putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
                        "com/ixvitix/commander/core/icon/displayDisabled.png", false));
            }

            // The tooltip wording depends on how many layers were targets when the menu was built.
            if (this.layerIndexes.size() == 1) {
                putValue(Action.SHORT_DESCRIPTION, "Snap this layer to display " + displayNumber);
            } else {
                putValue(Action.SHORT_DESCRIPTION, "Snap selected layers to display " + displayNumber);
            }
        }


        @Override
        public void actionPerformed(ActionEvent e) {

            // Sends one snap command per captured layer, each to the same display.
            for (Integer aLayerIndex : layerIndexes) {
                SnapLayerUtils.executeSnap(project, aLayerIndex, displayIndex, type, horizontal);
            }

        }
    }

    private static class GroupSelectorAction
            extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final ConnectionProject project;

        private final List<Integer> layerIndexes;

        private final int groupIndex;

        private final SnapFillType type;

        /**
         * Group snaps always add the horizontal flag.
         */
        private final boolean horizontal = true;


        protected GroupSelectorAction(ConnectionProject project, List<Integer> layerIndex, int groupIndex, SnapFillType type) {
            this.project = project;
            this.layerIndexes = layerIndex;
            this.groupIndex = groupIndex;

            this.type = type;

            // Group index 0 is shown as "Group 1".
            int groupNumber = groupIndex + 1;
            putValue(Action.NAME, "Group " + groupNumber);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
                    "com/ixvitix/commander/core/icon/displayGroup.png", false));

            if (this.layerIndexes.size() == 1) {
                putValue(Action.SHORT_DESCRIPTION, "Snap this layer to group " + groupNumber);
            } else {
                putValue(Action.SHORT_DESCRIPTION, "Snap selected layers to group " + groupNumber);
            }
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            // Sends one group snap per captured layer.
            for (int aLayerIndex : layerIndexes) {
                SnapLayerToDisplayAbstract.executeGroupSnap(project, aLayerIndex, groupIndex, type, horizontal);
            }
        }
    }

    private static class NoDisplaysStubAction
            extends AbstractAction {
        private static final long serialVersionUID = 1L;


        /**
         * Disabled placeholder, so choosing it does nothing.
         */
        protected NoDisplaysStubAction() {
            putValue(Action.NAME, "(no displays)");
            setEnabled(false);
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            log.warn("FIXME this action should be always disabled");
        }

    }

    private static class LeftoverStubAction
            extends AbstractAction {
        private static final long serialVersionUID = 1L;


        /**
         * Disabled placeholder that shows how many displays the cap left out, for example "(4
         * more)".
         */
        protected LeftoverStubAction(int leftoverCount) {
            putValue(Action.NAME, "(" + leftoverCount + " more)");
            setEnabled(false);
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            log.warn("FIXME this action should be always disabled");
        }

    }

    private static class SelectOtherAction
            extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final ConnectionProject project;

        private final List<Integer> layerIndexes;

        private final SnapFillType type;

        /**
         * Like single-display entries, this never adds the horizontal flag.
         */
        private final boolean horizontal = false;


        protected SelectOtherAction(ConnectionProject project, List<Integer> layerIndex, SnapFillType type) {
            this.project = project;
            this.layerIndexes = layerIndex;

            this.type = type;

            putValue(Action.NAME, "Select other...");
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            // The user picks one display from the project's display control. If the result is
            // null, no command is sent.
            final Integer selectedDisplayIndex = SelectUtils.selectRequiredDisplayIndex(project.getDisplayControl(), null);
            if (selectedDisplayIndex != null) {
                for (Integer aLayerIndex : layerIndexes) {
                    SnapLayerUtils.executeSnap(project, aLayerIndex, selectedDisplayIndex, type, horizontal);
                }
            }
        }
    }

}
