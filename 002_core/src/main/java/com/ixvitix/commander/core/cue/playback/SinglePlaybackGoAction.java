/*
 * Pushes one stack playback forward from a shortcut or toolbar button. Eight registered subclasses
 * cover playbacks 1 to 8, and eight unregistered variants always go with full tracking. Each
 * instance joins the "PlaybackGo" cooldown group. During a cooldown the action is disabled, and it
 * is set back to its remembered state afterwards. refreshStates runs on the EDT serial queue and
 * enables each registered action only when its playback exists. Only an instance started with the
 * commander identity performs the go; in others the action does nothing.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.swing.concurrent.serial.EDTSerialAccessQueue;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.cooldownservice.CooldownGroup;
import com.ixvitix.commander.core.cooldownservice.CooldownGroupMember;
import com.ixvitix.commander.core.cooldownservice.CooldownService;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.awt.Actions;
import org.openide.util.Lookup;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SinglePlaybackGoAction extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar, CooldownGroupMember {

	private static final Logger log = LoggerFactory.getLogger(SinglePlaybackGoAction.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * Registered under the "Cue" category so Actions.forID and refreshStates can find it; playback
	 * 1 maps to index 0.
	 */
	@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackGo1")
	@ActionRegistration(lazy = false, displayName = "Go playback 1")
	public static class Go1Action extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go1Action() {
			super(0);
		}
	}

	@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackGo2")
	@ActionRegistration(lazy = false, displayName = "Go playback 2")
	public static class Go2Action extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go2Action() {
			super(1);
		}
	}
	

	@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackGo3")
	@ActionRegistration(lazy = false, displayName = "Go playback 3")
	public static class Go3Action extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go3Action() {
			super(2);
		}
	}

	@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackGo4")
	@ActionRegistration(lazy = false, displayName = "Go playback 4")
	public static class Go4Action extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go4Action() {
			super(3);
		}
	}

	@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackGo5")
	@ActionRegistration(lazy = false, displayName = "Go playback 5")
	public static class Go5Action extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go5Action() {
			super(4);
		}
	}

	@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackGo6")
	@ActionRegistration(lazy = false, displayName = "Go playback 6")
	public static class Go6Action extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go6Action() {
			super(5);
		}
	}
	
	@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackGo7")
	@ActionRegistration(lazy = false, displayName = "Go playback 7")
	public static class Go7Action extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go7Action() {
			super(6);
		}
	}

	@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackGo8")
	@ActionRegistration(lazy = false, displayName = "Go playback 8")
	public static class Go8Action extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go8Action() {
			super(7);
		}
	}
	
	/**
	 * The full-tracking variants carry no ActionID, so refreshStates never reaches them and their
	 * enabled state only changes through the cooldown callbacks.
	 */
	public static class Go1FTAction extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go1FTAction() {
			super(0, true);
		}
	}

	public static class Go2FTAction extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go2FTAction() {
			super(1, true);
		}
	}
	

	public static class Go3FTAction extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go3FTAction() {
			super(2, true);
		}
	}

	public static class Go4FTAction extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go4FTAction() {
			super(3, true);
		}
	}

	public static class Go5FTAction extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go5FTAction() {
			super(4, true);
		}
	}

	public static class Go6FTAction extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go6FTAction() {
			super(5, true);
		}
	}
	
	public static class Go7FTAction extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go7FTAction() {
			super(6, true);
		}
	}

	public static class Go8FTAction extends SinglePlaybackGoAction {

		private static final long serialVersionUID = 1L;

		public Go8FTAction() {
			super(7, true);
		}
	}
	
	/**
	 * One registered action id per playback; index 0 gives
	 * "com.ixvitix.commander.core.PlaybackGo1". These ids must match the registrations in the
	 * "Cue" category, or refreshStates finds nothing.
	 */
	private static final String[] actionIds = new String[8];
	static {
		for (int i=0; i<actionIds.length; i++) {
			actionIds[i] = "com.ixvitix.commander.core." + "PlaybackGo" + (i+1);
		}
	}
	
	/**
	 * Queues the refresh rather than running it inline, so it may be called from any thread. Ids
	 * that resolve to no action, or to another action type, are skipped.
	 */
	public static void refreshStates() {
		EDTSerialAccessQueue.getInstance().invokeLater(() -> {
			// The loop bound 8 matches the length of actionIds.
			for (int i=0; i<8; i++) {
				final String actionId = actionIds[i];
				Action action = Actions.forID("Cue", actionId);
				if(action instanceof SinglePlaybackGoAction) {
					((SinglePlaybackGoAction)action).refreshState();
				}
			}
		});
	}
	
	private final int playbackIndex;
	private final boolean forceFullTracking;
	/**
	 * Fixed at construction; a later change of identity does not affect existing instances.
	 */
	private final boolean isCommander;
	
	/**
	 * Enabled state saved when a cooldown starts and restored when it ends.
	 */
	private boolean wasEnabled;
	
	protected SinglePlaybackGoAction(int playbackIndex) {
		// Binds to the active connection's lookup instead of the node selection. A missing
		// ConnectionManager causes a NullPointerException here.
		this(playbackIndex, false, Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
	}
	
    protected SinglePlaybackGoAction(int playbackIndex, boolean forceFullTracking) {
        this(playbackIndex, forceFullTracking, Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    protected SinglePlaybackGoAction(int playbackIndex, boolean forceFullTracking, Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        this.playbackIndex = playbackIndex;
        this.forceFullTracking = forceFullTracking;
        putValue(NAME, "Go playback " + (playbackIndex+1));
        putValue(SMALL_ICON, PlaybackUtils.getPlaybackGoIcon(playbackIndex));
        putValue(SHORT_DESCRIPTION, "Push playback " + (playbackIndex+1) + " forward. Hold shift to track changes from the first cue.");
        IdentityService idService = Lookup.getDefault().lookup(IdentityService.class);
        // A missing IdentityService is treated as not commander, which turns doActionPerformed
        // into a no-op.
        isCommander = idService != null && idService.isCommander();
        // Seeds the saved state, so a cooldown end before any start restores the initial state.
        wasEnabled = isEnabled();
    }
    
    /**
     * Created lazily by getDelayGroup, so this instance registers with the cooldown service only
     * on its first commander go.
     */
    private CooldownGroup delayGroup;
    
    private CooldownGroup getDelayGroup() {
    	if (delayGroup == null) {
    		CooldownService delayService = Lookup.getDefault().lookup(CooldownService.class);
    		// A missing CooldownService causes a NullPointerException on the first go.
    		delayGroup = delayService.register(this);
    	}
    	return delayGroup;
    }
    
	@Override
	public String getGroupKey() {
		// Every go action returns the same key, so they share one cooldown group.
		return "PlaybackGo";
	}
	
	@Override
	public void groupCooldownEnd() {
		// restore the enabled state saved when the cooldown started
		setEnabled(wasEnabled);
	}
	
	@Override
	public void groupCooldownStart() {
		// remember the current enabled state and disable this action during the cooldown
		wasEnabled = isEnabled();
		// Disabled after the current state is saved, so that groupCooldownEnd can restore it.
		setEnabled(false);
	}
    
    /**
     * Leaves the state unchanged when no project is open. Otherwise the action is enabled only
     * when the view returns a playback for this index; for example, a null result for index 4
     * disables "Go playback 5".
     */
    private void refreshState() {
    	// get project
    	OpenProjectCookie opCookie = getTarget();
    	if (opCookie == null) { return; }
    	Project project = opCookie.getProject();
		// get cue stack playback
		CueStackPlayback cueStackPlayback = project.getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
		setEnabled(cueStackPlayback != null);
    }

    public int getPlaybackIndex() {
    	return playbackIndex;
    }
    
    @Override
    protected void doActionPerformed(ActionEvent e) {
		// only the commander instance performs the go
		if (isCommander) {
			// The go runs only when the cooldown group's actionIfEnabled returns true.
			if (getDelayGroup().actionIfEnabled()) {
				// get project
				Project project = getTarget().getProject();
				// go playback
				boolean fullTracking;
				if (forceFullTracking) {
					// force to FT even if modifiers are incorrect
					fullTracking = true;
				} else {
					// check for fullTracking based on modifiers
					fullTracking = GuiUtils.isAnyLit(e.getModifiers(), ActionEvent.SHIFT_MASK);
				}
				PlaybackUtils.stackPlaybackGo(project, playbackIndex, fullTracking);
			}
		}
    }

	@Override
	public Component getToolbarPresenter() {
		// The toolbar button is labelled with the one-based number, for example "Go 3" for index
		// 2.
		return ActionUtils.defaultToolbarPresenter(this, "Go " + (playbackIndex+1));
	}
}
