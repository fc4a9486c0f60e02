/*
 * Toolbar action that asks the TrackingStackPlaybackSelectableCookie from the given lookup to
 * select onto one fixed playback of a project. The tracking mode is chosen by the shift key at
 * activation. Name, icon and tooltip are set once in the constructor.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DesignatedStackPlaybackSelectAction
        extends AbstractSingleRyoAction<TrackingStackPlaybackSelectableCookie>
        implements Presenter.Toolbar {

    private static final Logger log = LoggerFactory.getLogger(DesignatedStackPlaybackSelectAction.class);

    private static final long serialVersionUID = 1L;

    private final Project project;

    private final int playbackIndex;

    /**
     * Project and playback index are fixed for each action, so each playback needs its own
     * instance.
     */
    public DesignatedStackPlaybackSelectAction(Project project, int playbackIndex, Lookup lookup) {
        super(TrackingStackPlaybackSelectableCookie.class, lookup);

        this.project = project;
        this.playbackIndex = playbackIndex;

        putValue(Action.NAME, "Go to");

        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/cueStackPlaybackSelect.png", false));

        putValue(Action.SHORT_DESCRIPTION, "Go to stack or stack entry. Hold shift to track changes from the first cue.");
    }

    protected void doActionPerformed(ActionEvent e) {

        // Shift held when the action fires selects FULL tracking, and otherwise DEFAULT is used.
        // getTarget supplies the cookie that performs the selection with the project and playback
        // index.
        boolean fullTracking = GuiUtils.isAnyLit(e.getModifiers(), ActionEvent.SHIFT_MASK);

        getTarget().playbackSelect(project, playbackIndex, fullTracking ? CueTracking.FULL : CueTracking.DEFAULT);
    }

    @Override
    public Component getToolbarPresenter() {

        // The toolbar presenter uses the same Go to label as the action name.
        return ActionUtils.defaultToolbarPresenter(this, "Go to");
    }
}
