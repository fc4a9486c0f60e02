/*
 * Context-menu action for cue, stack entry and playback entry nodes that sets the transition type
 * on every selected CueTimingCookie. getPopupPresenter builds a submenu from the parallel id and
 * name arrays in CueTransitionTypeSelection, with one InnerAction per type. Each item writes its
 * id to all targets when clicked. An item is shown highlighted when at least one target already
 * uses that id. Invoking the action directly, outside a popup, only shows an error notice.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.cue.CueTimingCookie;
import com.ixvitix.commander.core.cue.actor.CueTransitionTypeSelection;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.SelectCueTransition")
@ActionRegistration(lazy = false, displayName = SelectCueTransitionAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "Context/CueNode", position = 900),
    @ActionReference(path = "Context/CueStackEntryNode", position = 900),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 900)
})
public class SelectCueTransitionAction extends AbstractSetRyoAction<CueTimingCookie> implements ContextAwareAction, Presenter.Popup {

	private static final long serialVersionUID = 1L;
	
	public final static String ACTION_NAME = "Transition type";

	public SelectCueTransitionAction() {
		// The public constructor binds to the global selection context; per-node instances come
		// from createContextAwareInstance.
		this(Utilities.actionsGlobalContext());
	}
	
	private SelectCueTransitionAction(Lookup lookup) {
		super(CueTimingCookie.class, lookup);
        putValue(Action.NAME, ACTION_NAME);
        putValue(SHORT_DESCRIPTION, "Select transition type");
        // The action is hidden rather than greyed out when it has no targets.
        putValue("hideWhenDisabled", Boolean.TRUE);
	}

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // Each popup gets its own instance, bound to the lookup of the node the menu was opened
        // on.
        return new SelectCueTransitionAction(actionContext);
    }
    
	@Override
	protected void doActionPerformed(ActionEvent e) {
		// The real work lives in the submenu items, so a plain invocation has nothing to act on.
		DialogUtils.notifyLater("This action is usable only from context menu", DialogType.ERROR);
	}

	// Menu item for one transition type id, applied to a fixed list of targets captured when the
	// popup was built.
	private static class InnerAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		private final int id;
		private final String name;
		private final List<CueTimingCookie> targets;

		private InnerAction(int id, String name, List<CueTimingCookie> targets) {
			this.id = id;
			this.name = name;
			this.targets = targets;
			// Collects every transition id currently used by the targets. With a mixed selection,
			// for example ids 2 and 5, both matching items are highlighted.
			Set<Integer> selectedIds = new HashSet<>();
			for(CueTimingCookie target : targets) { selectedIds.add(target.getTransitionTypeId()); }
			if(selectedIds.contains(id)) {
				putValue(NAME, HtmlUtils.toHtml(HtmlUtils.wrapHighlightUnderlinedBold(this.name, null, false, true)));
			} else {
				putValue(NAME, name);
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			for (CueTimingCookie target : targets) {
				// Targets are updated one after another; an exception part way leaves the earlier
				// targets already changed.
				target.setTransitionTypeId(this.id);			
			}
		}
	}
	
	@Override
	public JMenuItem getPopupPresenter() {
		initialize();

		final Project project = getLookup().lookup(Project.class);
		final List<CueTimingCookie> targets = getTargets();
		
		final JMenu menu = new JMenu(ACTION_NAME);
		// Returns a disabled menu instead of null when the project or targets are missing, so the
		// popup still shows the entry.
		if(project == null || targets == null || targets.isEmpty()) { 
			menu.setEnabled(false);
			return menu;
		}
		// Index i reads both arrays, so selectionNames must be at least as long as selectionIds.
		for(int i=0; i<CueTransitionTypeSelection.selectionIds.length; i++) {
			final int id = CueTransitionTypeSelection.selectionIds[i];
			final String name = CueTransitionTypeSelection.selectionNames[i];
			InnerAction innerAction = new InnerAction(id, name, targets);
			JMenuItem item = new JMenuItem(innerAction);
			menu.add(item);
		}
		
		return menu;
	}

}
