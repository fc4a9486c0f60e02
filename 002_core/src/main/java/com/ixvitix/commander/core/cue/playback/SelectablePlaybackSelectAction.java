/*
 * Context-menu action for cue stack and stack entry nodes that offers a "Select into" submenu with
 * one item per stack playback in the project. Each item holds the project, a zero-based playback
 * index and the selected StackPlaybackSelectableCookie, and on click hands the choice to the
 * cookie's playbackSelect. The menu is disabled when either the project or the cookie is missing
 * from the lookup, and a direct invocation only shows an error notice.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.SelectablePlaybackSelect")
@ActionRegistration(lazy = false, displayName = SelectablePlaybackSelectAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "Context/CueStackNode", position = 300),
    @ActionReference(path = "Context/CueStackEntryNode", position = 400)
})
public class SelectablePlaybackSelectAction extends AbstractSingleRyoAction<StackPlaybackSelectableCookie> implements ContextAwareAction, Presenter.Popup {

	private static final long serialVersionUID = 1L;

	public final static String ACTION_NAME = "Select into";

	public SelectablePlaybackSelectAction() {
		// The public constructor binds to the global selection context; popups use per-node
		// instances.
		this(Utilities.actionsGlobalContext());
	}
	
    private SelectablePlaybackSelectAction(Lookup lookup) {
        super(StackPlaybackSelectableCookie.class, lookup);
        putValue(Action.NAME, ACTION_NAME);
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/cueStackPlaybackSelect.png", false));
        putValue(SHORT_DESCRIPTION, "Select selected element into chosen playback");
        putValue("hideWhenDisabled", Boolean.TRUE);
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // Each popup gets an instance bound to the lookup of the node the menu was opened on.
        return new SelectablePlaybackSelectAction(actionContext);
    }

	@Override
	protected void doActionPerformed(ActionEvent e) {
		// The real work lives in the submenu items, so a plain invocation has nothing to act on.
		DialogUtils.notifyLater("This action is usable only from context menu", DialogType.ERROR);
	}
	
	// Menu item for one playback; the stored index is zero-based.
	private static class InnerAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		private final Project project;
		private final int playbackIndex;
		private final StackPlaybackSelectableCookie cookie;

		private InnerAction(Project project, int playbackIndex, StackPlaybackSelectableCookie cookie) {
			this.project = project;
			this.playbackIndex = playbackIndex;
			this.cookie = cookie;
			// The label is one-based, so index 0 shows as "Playback 1".
			putValue(Action.NAME, "Playback " + (playbackIndex + 1));
			putValue(Action.SMALL_ICON, PlaybackUtils.getPlaybackIcon(playbackIndex));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The cookie decides how it is selected into the playback; this item only supplies
			// project and index.
			cookie.playbackSelect(project, playbackIndex);
		}
	}

	@Override
	public JMenuItem getPopupPresenter() {
		initialize();

		final Project project = getLookup().lookup(Project.class);
		final StackPlaybackSelectableCookie target = getTarget();

		final JMenu menu = new JMenu(ACTION_NAME);
		if(project == null || target == null) {
			// if either project or target is absent, disable the menu
			menu.setEnabled(false);
			return menu;
		}

		// One item per playback control reported by the view. A count of 3 gives items "Playback
		// 1" to "Playback 3"; a count of 0 gives an enabled but empty menu.
		int playbackCount = project.getCueStackPlaybackView().getControlCount();
		for (int i = 0; i < playbackCount; i++) {
			final InnerAction innerAction = new InnerAction(project, i, target);
			final JMenuItem item = new JMenuItem(innerAction);
			menu.add(item);
		}

		return menu;
	}

}
