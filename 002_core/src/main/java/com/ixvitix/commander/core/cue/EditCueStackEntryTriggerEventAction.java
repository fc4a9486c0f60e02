/*
 * A Swing action that opens a modal dialog to edit the trigger event of one or more cue stack
 * entries. It fills an EditCueStackEntryTriggerEventPanel from the first entry and checks the
 * panel's validation errors when OK is pressed. After the dialog closes with OK, it writes the
 * same trigger type, source and parameters to every target.
 */
package com.ixvitix.commander.core.cue;

import com.google.common.base.Joiner;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ImageUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditCueStackEntryTriggerEventAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(EditCueStackEntryTriggerEventAction.class);
    private final Project project;
    private final List<CueStackEntryTriggerCookie> targets;

    /**
     * Sets the menu name, the event icon and the tooltip from the bundle.
     */
    public EditCueStackEntryTriggerEventAction(Project project, List<CueStackEntryTriggerCookie> targets, boolean bold) {
        this.project = project;
        this.targets = targets;

        final String name;

        name = Bundle.EventDotDotDot();
        putValue(AbstractAction.NAME, name);
        putValue(AbstractAction.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/triggerTypeEvent.png", false));
        putValue(AbstractAction.SHORT_DESCRIPTION, Bundle.EditCueStackEntryTriggerEvent());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a project the panel cannot be built, so the action only logs a warning and does
        // nothing.
        if (this.project == null) {
            log.warn("Unable to acquire project");
            return;
        }

        // targets must not be empty, because get(0) throws on an empty list. Only the first
        // entry's values appear in the dialog, even when several entries were chosen.
        final CueStackEntryTriggerCookie first = targets.get(0);

        final EditCueStackEntryTriggerEventPanel panel = new EditCueStackEntryTriggerEventPanel(project);

        panel.setTriggerType(first.getTriggerEventType());
        panel.setTriggerEventSource(first.getTriggerEventSource());
        panel.setTriggerEventParameters(first.getCueTriggerEventParameters());

        final String title = Bundle.EditCueStackEntryTriggerEvent();

        // Modal, with OK and Cancel and OK as the default. The null listener is replaced below
        // through setButtonListener.
        DialogDescriptor dd = new DialogDescriptor(panel, title, true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);

        final Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);

        // Acts only when OK is pressed. It hides the dialog if the panel reports no errors, and
        // otherwise shows all messages joined by spaces as an error notification.
        ActionListener al = e1 -> {
            if (DialogDescriptor.OK_OPTION.equals(e1.getSource())) {
                List<String> errors = panel.getValidationErrors();

                if (errors.isEmpty()) {
                    dialog.setVisible(false);
                } else {
                    DialogUtils.notifyLater(Joiner.on(" ").join(errors), DialogType.ERROR);
                }
            }
        };

        dd.setButtonListener(al);

        // setVisible blocks until the modal dialog closes; afterwards dd.getValue holds the option
        // that closed it.
        dialog.setVisible(true);
        dialog.dispose();

        if (DialogDescriptor.OK_OPTION.equals(dd.getValue())) {

            final CueTriggerEventType triggerEventType;
            final String triggerEventSource;
            final CueTriggerEventParameters triggerEventParameters;

            triggerEventType = panel.getTriggerEventType();
            triggerEventSource = panel.getTriggerEventSource();
            triggerEventParameters = panel.getTriggerEventParameters();

            // Each target gets the same three values, so earlier differences between the entries
            // are overwritten.
            for (CueStackEntryTriggerCookie target : targets) {
                target.setTriggerEvent(triggerEventType, triggerEventSource, triggerEventParameters);
            }

        }
    }
}
