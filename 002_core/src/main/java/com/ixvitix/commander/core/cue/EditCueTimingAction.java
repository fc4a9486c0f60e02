/*
 * Edits wait, fade, hold and transition type for all selected cues and stack entries in one modal
 * dialog. The panel is filled from the first target only. On a validated OK the four values are
 * read once and written to every target. Cancel or closing the dialog leaves all targets
 * unchanged.
 */
package com.ixvitix.commander.core.cue;

import com.google.common.base.Joiner;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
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
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.EditCueTiming")
@ActionRegistration(lazy = false, displayName = "Edit timing...")
@ActionReferences({
    @ActionReference(path = "Context/CueNode", position = 800, separatorBefore = 700),
    @ActionReference(path = "Context/CueStackEntryNode", position = 800, separatorBefore = 700),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 800, separatorBefore = 700)
})
public class EditCueTimingAction extends AbstractSetRyoAction<CueTimingCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(DeleteCueAction.class);

    // The no-arg instance follows the global selection, while menus create per-context copies
    // through createContextAwareInstance.
    public EditCueTimingAction() {
        this(Utilities.actionsGlobalContext());
    }

    private EditCueTimingAction(Lookup lookup) {
        super(CueTimingCookie.class, lookup);
        // Enablement also depends on a Project being in the lookup, although this handler never
        // reads the project.
        addEnabledModulator(new SingleObjectEnabledModulator(Project.class, lookup));
        putValue(Action.NAME, "Edit timing...");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/delete.gif", false));
        putValue(Action.SHORT_DESCRIPTION, "Edit cue wait, fade and hold");
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new EditCueTimingAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        List<CueTimingCookie> targets = getTargets();
        if (targets.isEmpty()) {
            log.warn("Action invoked on no targets - ignoring, this should not be enabled");
            return;
        }
        // The other targets' current timings are not shown; on OK they all receive the values
        // edited from the first target.
        CueTimingCookie first = targets.get(0);
        final SetCueTimingPanel panel = new SetCueTimingPanel();
        panel.setWait(first.getWait());
        panel.setFade(first.getFade());
        panel.setHold(first.getHold());
        panel.setTransitionTypeId(first.getTransitionTypeId());

        final DialogDescriptor descriptor = new DialogDescriptor(panel, "Enter cue timing values", true,
                DialogDescriptor.OK_CANCEL_OPTION,
                DialogDescriptor.OK_OPTION, null
        );
        // OK is not a closing option, so the listener decides when to hide the dialog; only cancel
        // closes it directly.
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        final Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // On OK with errors the dialog stays open, and the messages are joined with single spaces
        // into one error notice that is shown later.
        ActionListener listener = (event) -> {
            if (DialogDescriptor.OK_OPTION.equals(event.getSource())) {
                SimpleValueValidationErrors errors = panel.getValidationErrors();
                if (!errors.hasErrors()) {
                    dialog.setVisible(false);
                } else {
                    DialogUtils.notifyLater(Joiner.on(" ").join(errors.getErrors()), DialogType.ERROR);
                }
            }
        };
        descriptor.setButtonListener(listener);
        // The descriptor is modal, so this blocks until the dialog is hidden; the pressed option
        // is then read from descriptor.getValue().
        dialog.setVisible(true);
        dialog.dispose();

        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            // Read once, so every target gets identical values.
            double wait = panel.getWait();
            double fade = panel.getFade();
            double hold = panel.getHold();
            int ttId = panel.getTransitionTypeId();
            for (CueTimingCookie target : targets) {
                // One combined call per target sets all four values.
                target.setWaitFadeHoldTransitionTypeId(wait, fade, hold, ttId);
            }
            return;
        }
    }
}
