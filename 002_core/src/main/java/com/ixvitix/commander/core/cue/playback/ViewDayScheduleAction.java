/*
 * Opens a dialog showing the day schedule for the selected cue stack playback. The action needs a
 * CueStackPlayback and also checks for a NodeExposer in the same lookup. It builds a
 * CuePlaybackSchedulePanel for the playback's project and shows it in a dialog from
 * DialogDisplayer. A button listener hides the dialog, and the dialog is disposed once it is no
 * longer visible.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.core.action.NodeExposer;
import com.ixvitix.commander.core.project.Project;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewDayScheduleAction extends AbstractSingleRyoAction<CueStackPlayback> implements ContextAwareAction {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(ViewDayScheduleAction.class);
	
	public ViewDayScheduleAction() {
		this(Utilities.actionsGlobalContext());
	}
	
    private ViewDayScheduleAction(Lookup lookup) {
        super(CueStackPlayback.class, lookup);
        // Adds a second enabling condition tied to a NodeExposer in the same lookup, on top of the
        // CueStackPlayback target.
        addEnabledModulator(new SingleObjectEnabledModulator(NodeExposer.class, lookup));
        putValue(NAME, "Day schedule");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/triggerTypeScheduled.png", false));
        putValue(SHORT_DESCRIPTION, "View day schedule");
    }

	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
        // Each context gets an instance bound to its own lookup.
        return new ViewDayScheduleAction(actionContext);
	}
	
	@Override
	protected void doActionPerformed(ActionEvent e) {
		CueStackPlayback playback = getTarget();
		Project project = playback.getProject();
		
		if (project == null) {
			// A playback without a project is treated as a programming error and fails loudly.
			throw new IllegalStateException("Implementation error! Cannot acquire project.");
		}
		
		// The panel is given only the project, with 0 and null for its other arguments; the
		// playback itself is not passed.
		CuePlaybackSchedulePanel panel = new CuePlaybackSchedulePanel(project, 0, null);
		
        DialogDescriptor dialogDescriptor = new DialogDescriptor(panel, "View day schedule");
        
        final Dialog dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
        // Both branches hide the dialog, so any button closes it.
        ActionListener dialogListener = e1 -> {
        	if (DialogDescriptor.OK_OPTION.equals(e1.getSource())) {
                dialog.setVisible(false);
        	} else {
                dialog.setVisible(false);
        	}
        };
        // An empty closing-options array stops buttons from closing the dialog themselves; the
        // listener above does it.
        dialogDescriptor.setClosingOptions(new Object[]{ });
        dialogDescriptor.setButtonListener(dialogListener);
        // The descriptor is modal by default, so this call blocks until the listener hides the
        // dialog, and the dispose below then runs.
        dialog.setVisible(true);
        dialog.dispose();
	}
}
