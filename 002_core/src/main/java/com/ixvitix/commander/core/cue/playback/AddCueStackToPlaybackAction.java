/*
 * Provides a context-menu action for playback root nodes whose popup is a submenu listing cue
 * stacks, and choosing one selects that stack for the target playback. getPopupPresenter reads the
 * playback index from the StackPlaybackIndexCookie in the lookup and fetches that playback's cue
 * stacks from the Project. It then rebuilds a shared JMenu with one InnerAction per stack, ordered
 * by stack number. Invoking the action directly only shows an error notice, and
 * createContextAwareInstance makes a copy bound to a given lookup.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.cue.immutable.ImmutableCueStackData;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.cue.actor.AbstractCueStackNode;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Add a cue stack to the selected playback.
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.AddCueStackToPlayback")
@ActionRegistration(lazy = false, displayName = AddCueStackToPlaybackAction.ACTION_NAME)
@ActionReference(path = "Context/PlaybackRootNode", position = 100)
public class AddCueStackToPlaybackAction extends AbstractSingleRyoAction<StackPlaybackIndexCookie> implements ContextAwareAction, Presenter.Popup {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(AddCueStackToPlaybackAction.class);

    public static final String ACTION_NAME = "Add cue stack";

    /**
     * The submenu is created on first use and then emptied and refilled on each later build, so
     * repeated popups of one action instance reuse the same JMenu.
     */
    private JMenuItem popupPresenter;

    /**
     * Binds to the global selection lookup; per-context copies come from
     * createContextAwareInstance with their own lookup.
     */
    public AddCueStackToPlaybackAction() {
        this(Utilities.actionsGlobalContext());
    }

    private AddCueStackToPlaybackAction(Lookup lookup) {
        super(StackPlaybackIndexCookie.class, lookup);
        putValue(NAME, ACTION_NAME);
        putValue(SHORT_DESCRIPTION, "Select Cue Stack to be added to playback");
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        // Outside the submenu there is no stack to choose, so a direct invocation only raises an
        // error notice and selects nothing.
        DialogUtils.notifyLater("This action is usable only from context menu", DialogType.ERROR);
    }

    @Override
    public Action createContextAwareInstance(Lookup lkp) {
        AddCueStackToPlaybackAction action = new AddCueStackToPlaybackAction(lkp);
        return action;
    }

    private void buildPopupPresenter(int playbackIndex, Map<Integer, ImmutableCueStackData> stacks) {
        if (popupPresenter == null) {
            popupPresenter = new JMenu(ACTION_NAME);
        } else {
            popupPresenter.removeAll();
        }
        Project project = getLookup().lookup(Project.class);
        StackPlaybackIndexCookie cookie = getTarget();
        if (cookie == null) {
            log.warn("Unable to acquire target, unable to build popup presenter");
            // With no target the menu keeps no items, because removeAll ran above or it is new,
            // and it is disabled.
            popupPresenter.setEnabled(false);
        } else {
            // Items are keyed by the stack's display number rather than the map key, so the
            // TreeMap lists them in ascending number order; stacks numbered 3 and 1 appear as 1
            // then 3, and a repeated number replaces the earlier item.
            TreeMap<Integer, JMenuItem> menuItems = new TreeMap<Integer, JMenuItem>();
            for (Map.Entry<Integer, ImmutableCueStackData> entry : stacks.entrySet()) {
                // The map key is the stack id passed on selection; the display name is built from
                // the stack data.
                InnerAction innerAction = new InnerAction(project, playbackIndex, entry.getKey(), AbstractCueStackNode.formatDisplayName(entry.getValue()), cookie);
                Integer menuIndex = entry.getValue().getNumber();
                menuItems.put(menuIndex, new JMenuItem(innerAction));
            }
            for (Map.Entry<Integer, JMenuItem> entry : menuItems.entrySet()) {
                popupPresenter.add(entry.getValue());
            }
            popupPresenter.setEnabled(true);
        }
    }

    /**
     * Implementation to lazily initialize cue stack menu when it's needed.
     */
    @Override
    public JMenuItem getPopupPresenter() {
        // lazy init
        initialize();
        StackPlaybackIndexCookie target = getTarget();
        if (target == null) {
            log.warn("Unable to acquire target");
            // Without a target no menu is returned and any menu built earlier is left unchanged.
            return null;
        }
        int playbackIndex = target.getStackPlaybackIndex();
        CueStackPlayback cueStackPlayback = getLookup().lookup(Project.class).getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
        // Build failures are only logged; the menu is returned in whatever state it reached, or
        // null if it was never created.
        try {
            buildPopupPresenter(playbackIndex, cueStackPlayback.getCueStacks());
        } catch (Exception ex) {
            log.error(ex.getMessage());
        }
        return popupPresenter;
    }

    /**
     * Small helper class to remember what stub method to call on selection of a cue stack
     */
    private static class InnerAction extends AbstractAction {

        private static final long serialVersionUID = 1L;
        /**
         * Values captured when the menu is built, so each item selects the stack it was listed for
         * even if the selection changes later.
         */
        private final Project project;
        private final int playbackIndex;
        private final int cueStackId;
        private final StackPlaybackIndexCookie cookie;

        private InnerAction(Project project, int playbackIndex, int cueStackId, String name, StackPlaybackIndexCookie cookie) {
            this.project = project;
            this.playbackIndex = playbackIndex;
            this.cueStackId = cueStackId;
            this.cookie = cookie;
            putValue(NAME, name);
            putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/cueStack.png", false));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                PlaybackUtils.selectForStackPlayback(project, playbackIndex, cueStackId, 0, 0, CueTracking.DEFAULT);
            } catch (IllegalArgumentException iae) {
                log.error(iae.getMessage());
                log.error("CueStackId data has gone stale!");
            }
        }
    }
}
