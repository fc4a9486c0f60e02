/*
 * Context-menu and toolbar action for playback stack entry nodes that selects the chosen stack or
 * entry through its TrackingPlaybackSelectCookie. doActionPerformed reads the event's modifiers,
 * uses full tracking when Shift is held and default tracking otherwise, and turns any failure from
 * the cookie into a deferred error notice.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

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

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.StackPlaybackSelect")
@ActionRegistration(lazy = false, displayName = "Go to")
@ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 100)
public class StackPlaybackSelectAction extends AbstractSingleRyoAction<TrackingPlaybackSelectCookie> implements ContextAwareAction, Presenter.Toolbar {

	private static final Logger log = LoggerFactory.getLogger(StackPlaybackSelectAction.class);
	private static final long serialVersionUID = 1L;

	public StackPlaybackSelectAction() {
		// The public constructor binds to the global selection context; popups use per-node
		// instances.
		this(Utilities.actionsGlobalContext());
	}
	
    private StackPlaybackSelectAction(Lookup lookup) {
        super(TrackingPlaybackSelectCookie.class, lookup);
        putValue(NAME, "Go to");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/cueStackPlaybackSelect.png", false));
        putValue(SHORT_DESCRIPTION, "Go to stack or stack entry. Hold shift to track changes from the first cue.");
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // Each popup gets an instance bound to the lookup of the node the menu was opened on.
        return new StackPlaybackSelectAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
		// Assumes a cookie is present; the base action is expected to call this only when it has a
		// target.
		TrackingPlaybackSelectCookie target = getTarget();
		// Shift held chooses CueTracking.FULL; any other modifiers give CueTracking.DEFAULT.
		boolean fullTracking = GuiUtils.isAnyLit(e.getModifiers(), ActionEvent.SHIFT_MASK);
		try {
			if (fullTracking) {
				target.playbackSelect(CueTracking.FULL);
			} else {
				target.playbackSelect(CueTracking.DEFAULT);
			}
		} catch (Exception ex) {
			DialogUtils.notifyLater("Failed to select cue stack: " + ex.getMessage(), DialogType.ERROR);
		}
    }

	@Override
	public Component getToolbarPresenter() {
		// The toolbar button uses the same "Go to" label as the menu entry.
		return ActionUtils.defaultToolbarPresenter(this, "Go to");
	}

}
