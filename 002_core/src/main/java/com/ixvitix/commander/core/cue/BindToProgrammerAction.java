/*
 * Context action that binds the selected cue to the project's programmer. Each instance watches
 * the Cue results of its lookup, either the global selection or the context given to
 * createContextAwareInstance. It stays enabled only while exactly one cue is present. Running it
 * reads that cue and the project from the same lookup and makes the cue the programmer's bound
 * cue.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

public class BindToProgrammerAction extends AbstractAction implements ContextAwareAction {

	private static final long serialVersionUID = 1L;

	private final Lookup lookup;
	private final Lookup.Result<Cue> cueLookupResult;

	public BindToProgrammerAction() {
		this(Utilities.actionsGlobalContext());
	}

	private BindToProgrammerAction(Lookup lookup) {
		// label of the action (this is what you see in the popup menu)
		putValue(Action.NAME, NbBundle.getMessage(BindToProgrammerAction.class, "BindToProgrammerAction.name")); 
		putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(BindToProgrammerAction.class,
				"BindToProgrammerAction.toolTip"));
		putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
				"com/ixvitix/commander/core/icon/programmerBind.png", false));

		this.lookup = lookup;
		cueLookupResult = this.lookup.lookupResult(Cue.class);
		// The listener re-checks enablement on every change of the cue result, and the call after
		// registering it sets the initial state.
		LookupListener lookupListener = new LookupListener() {
            @Override
            public void resultChanged(LookupEvent ev) {
            	adjustEnabled();
            }
        };
        cueLookupResult.addLookupListener(lookupListener);
		adjustEnabled();
	}

	private void adjustEnabled() {
		Collection<? extends Cue> allCues = cueLookupResult.allInstances();
		// Zero cues or several selected cues both disable the action, so the single Cue lookup in
		// actionPerformed never has to choose.
		boolean hasOneCue = allCues.size() == 1;
		setEnabled(hasOneCue);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Cue cue = lookup.lookup(Cue.class);
		Project project = lookup.lookup(Project.class);
		Programmer programmer = project.getProgrammer();
		programmer.setBoundCue(cue);
	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new BindToProgrammerAction(actionContext);
	}

}
