/*
 * Context action for cue stack entry nodes, both normal and playback, that opens a modal
 * scheduling dialog for the entry's CueStackEntryScheduleCookie. It fills a
 * CueStackEntrySchedulingPanel with the current schedule, or uses the entry's timecode as a
 * default start when there is none. It then acts on the option that closed the dialog: OK stores
 * the panel's schedule, Remove schedule clears it, and Cancel leaves it unchanged.
 */
package com.ixvitix.commander.core.cue;

import com.google.common.base.Joiner;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.CueStackEntrySchedule")
@ActionRegistration(lazy = false, displayName = "Scheduling...")
@ActionReferences({
    @ActionReference(path = "Context/CueStackEntryNode", position = 1100),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 1100)
})
public class CueStackEntryScheduleAction extends
		AbstractSingleRyoAction<CueStackEntryScheduleCookie> implements
		ContextAwareAction {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory
			.getLogger(CueStackEntryScheduleAction.class);

	public CueStackEntryScheduleAction() {
		this(Utilities.actionsGlobalContext());
	}

	/**
	 * @param lookup
	 */
	private CueStackEntryScheduleAction(Lookup lookup) {
		super(CueStackEntryScheduleCookie.class, lookup);
		putValue(Action.NAME, "Scheduling...");
		putValue(Action.SHORT_DESCRIPTION, "View and edit schedule");

	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new CueStackEntryScheduleAction(actionContext);
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {
		CueStackEntryScheduleCookie target = getTarget();
		if (target == null) {
			log.warn("Action invoked on no targets - ignoring, this should not be enabled");
			return;
		}

		Project project = getLookup().lookup(Project.class);
		// The project comes from the same lookup as the target, and the panel needs it, so its
		// absence is an error rather than a silent no-op.
		if (project == null) {
			throw new IllegalStateException("No project on action invocation");
		}

		String title = Bundle.ScheduleFor(target.getDisplayName());
		CueStackEntrySchedulingPanel panel = new CueStackEntrySchedulingPanel(
				project, target);
		ExtendedCueStackEntrySchedule initialSchedule = target.getSchedule();
		panel.setSchedule(initialSchedule);

		if (initialSchedule == null) {
			// No schedule yet
			Timecode timecode = target.getTimecode();
			// A timecode of zero nanoseconds gives no default and leaves the panel's own start
			// time; any other value, say 90 seconds, becomes the proposed start.
			if (timecode.getNanoseconds() != 0l) {
				log.debug("Using timecode as default start time");
				panel.setDefaultStartTime(timecode);
			}
		}

		DialogDescriptor descriptor = new DialogDescriptor(panel, title, true,
				DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION,
				null);

		String removeSchedule = Bundle.RemoveSchedule();
		String removeRepeat = Bundle.RemoveScheduleRepeat();
		Object[] newOptions = {removeSchedule, removeRepeat};
		descriptor.setAdditionalOptions(newOptions);
		// OK and Remove repeat are left out of the closing options, so the dialog stays open until
		// the listener decides; Cancel and Remove schedule close it at once.
		descriptor.setClosingOptions(new Object[]{
				DialogDescriptor.CANCEL_OPTION, removeSchedule});

		final Dialog dialog = DialogDisplayer.getDefault().createDialog(
				descriptor);
		ActionListener listener = e1 -> {
			// OK closes the dialog only when the panel validates; otherwise the errors are joined
			// with spaces into one error notice and the dialog stays open.
			if (DialogDescriptor.OK_OPTION.equals(e1.getSource())) {
				ValueValidationErrors errors = panel.getValidationErrors();
				if (!errors.hasErrors()) {
					dialog.setVisible(false);
				} else {
					DialogUtils.notifyLater(Joiner.on(" ")
							.join(errors.getErrors()), DialogType.ERROR);
				}
			} else if (removeRepeat.equals(e1.getSource())) {
				// Buttons are matched by their text, so the two remove labels must differ or
				// Remove schedule would also reach this branch.
				panel.removeRepeat();
			}
		};
		descriptor.setButtonListener(listener);

		// The dialog is modal, so this call blocks until the dialog closes; the descriptor's value
		// then names the option that ended it.
		dialog.setVisible(true);
		dialog.dispose();
		if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
			ExtendedCueStackEntrySchedule schedule = panel.getSchedule();
			target.setExtendedSchedule(schedule);
		} else if (removeSchedule.equals(descriptor.getValue())) {
			target.clearSchedule();
		}
	}
}
