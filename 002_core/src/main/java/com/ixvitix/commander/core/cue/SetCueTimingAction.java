/*
 * Edits wait, fade, hold and transition type for one or more selected cues in a modal dialog. The
 * panel is seeded from the first target only, and on OK the same four values are written to every
 * target. In a multi-selection, cues whose timings differ therefore all take the values entered
 * over the first one's. The button listener keeps the dialog open until the panel reports no
 * validation errors, and only the OK result changes any cue.
 */
package com.ixvitix.commander.core.cue;

import com.google.common.base.Joiner;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetCueTimingAction extends AbstractSetRyoAction<CueTimingCookie> implements ContextAwareAction {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(DeleteCueAction.class);

    public SetCueTimingAction() {
        this(Utilities.actionsGlobalContext());
    }

    private SetCueTimingAction(Lookup lookup) {
        super(CueTimingCookie.class, lookup);
        // Besides the timing cookies, enablement also depends on a Project in the same lookup.
        addEnabledModulator(new SingleObjectEnabledModulator(Project.class, lookup));
        putValue(Action.NAME, "Edit timing...");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/delete.gif", false));
        putValue(SHORT_DESCRIPTION, "Edit cue wait, fade and hold");
    }

    // factory method for context aware instance
    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new SetCueTimingAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final List<CueTimingCookie> targets = getTargets();
        // An empty target list is logged as unexpected and nothing is changed.
        if (targets.isEmpty()) {
            log.warn("Action invoked on no targets - ignoring, this should not be enabled");
            return;
        }

        // we use the first item and apply the result to all targets
        final CueTimingCookie first = targets.get(0);

        final SetCueTimingPanel panel = new SetCueTimingPanel();
        panel.setWait(first.getWait());
        panel.setFade(first.getFade());
        panel.setHold(first.getHold());
        panel.setTransitionTypeId(first.getTransitionTypeId());

        final DialogDescriptor descriptor = new DialogDescriptor(panel, "Enter cue timing values",
                true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
        // Only Cancel closes the dialog on its own. OK is left to the listener, so invalid input
        // keeps the dialog open.
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        final Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // On OK with errors, all messages are joined with single spaces into one error notice and
        // the dialog stays visible.
        final ActionListener listener = event -> {
            if (DialogDescriptor.OK_OPTION.equals(event.getSource())) {
                final List<String> errors = panel.getValidationErrors();
                if (errors.isEmpty()) {
                    // Hiding the modal dialog lets the blocked setVisible(true) call below return.
                    dialog.setVisible(false);
                } else {
                    DialogUtils.notifyLater(Joiner.on(" ").join(errors), DialogType.ERROR);
                }
            }
        };
        descriptor.setButtonListener(listener);

        // shows the dialog and blocks until OK is pressed and the
        // property validation had taken place if successful.
        dialog.setVisible(true);

        // clean up references
        dialog.dispose();

        // getValue holds the option that ended the dialog, and anything other than OK leaves every
        // target unchanged.
        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            final double wait = panel.getWait();
            final double fade = panel.getFade();
            final double hold = panel.getHold();
            final int ttId = panel.getTransitionTypeId();
            // Each target receives all four values in a single call.
            for (CueTimingCookie target : targets) {
                target.setWaitFadeHoldTransitionTypeId(wait, fade, hold, ttId);
            }
        }
    }
}
