/*
 * Edits the in/out offsets of every `OffsetCookie` in the context, and is registered in two node
 * context menus. The dialog is seeded from the first target only, including which of the two
 * fields are enabled. OK validates the panel and closes the dialog only when the input is valid;
 * Cancel closes it directly. After the dialog returns with OK, each target gets each enabled
 * offset it supports. A rejection by one target is reported, and the remaining targets are still
 * processed.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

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
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action to edit in/out offsets of the selected items.
 */
@ActionID(category = "Sync", id = "com.ixvitix.commander.core.sync.SetOffset")
@ActionRegistration(lazy = false, displayName = SetOffsetAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "Context/ChangeSyncSourceNode", position = 100),
    @ActionReference(path = "Context/ChangeSyncSourceNodeNetSyncItem", position = 400, separatorBefore = 350)
})
public class SetOffsetAction extends AbstractSetRyoAction<OffsetCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;
    
    // Serves as the registered display name, the action name and the dialog title.
    public final static String ACTION_NAME = "Edit offset";
    
    private static final Logger log = LoggerFactory.getLogger(SetOffsetAction.class);

    public SetOffsetAction() {
        this(Utilities.actionsGlobalContext());
    }
    
    // The no-argument constructor binds to the global selection; `createContextAwareInstance`
    // passes a per-context lookup.
    private SetOffsetAction(Lookup lookup) {
        super(OffsetCookie.class, lookup);
        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SHORT_DESCRIPTION, "Edit item in and out offsets (if supported)");
    }

    @Override
    public Action createContextAwareInstance(Lookup lookup) {
        return new SetOffsetAction(lookup);
    }

    @Override
    protected void doActionPerformed(ActionEvent evt) {
        List<OffsetCookie> targets = getTargets();
        // With no targets there is nothing to seed the dialog from, so nothing happens.
        if (targets.isEmpty()) {
            return;
        }

        // These zero defaults remain for any offset the first target does not support.
        Timecode initialInOffset = Timecode.ZERO;
        Timecode initialOutOffset = Timecode.ZERO;

        OffsetCookie first = targets.get(0);
        if (first.supportsInOffset()) {
            initialInOffset = first.getInOffset();

        }
        if (first.supportsOutOffset()) {
            initialOutOffset = first.getOutOffset();

        }

        final SetOffsetPanel panel = new SetOffsetPanel();
        panel.setInOffset(initialInOffset);
        panel.setOutOffset(initialOutOffset);
        // Enablement follows only the first target. For example, if the first supports just the in
        // offset and a second supports both, the out field stays disabled, so the second target's
        // out offset is never changed.
        panel.setInOffsetEnabled(first.supportsInOffset());
        panel.setOutOffsetEnabled(first.supportsOutOffset());
        // Modal dialog with OK and Cancel, where OK is the default button.
        DialogDescriptor descriptor = new DialogDescriptor(panel, ACTION_NAME, true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
        // Only Cancel closes the dialog by itself; OK must go through the listener so that invalid
        // input keeps the dialog open.
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        final Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);


        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
                    // Errors are shown and the dialog stays open; only input without errors hides
                    // it.
                    SimpleValueValidationErrors errors = panel.validateInput();
                    if (errors.hasErrors()) {
                        DialogUtils.notifyErrors(errors);
                    } else {
                        dialog.setVisible(false);

                    }
                }

            }
        };

        descriptor.setButtonListener(listener);
        dialog.setVisible(true);
        dialog.dispose();

        // The stored value is OK only when the dialog closed through the valid-OK path; Cancel or
        // closing the window leaves some other value, and then nothing is applied.
        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            // Null is passed for the error collector because the input was already validated
            // before the dialog closed.
            Timecode inOffset = panel.getInOffset(null);
            Timecode outOffset = panel.getOutOffset(null);

            // The in and out offsets are applied to each target independently. For example, with
            // three targets where the second rejects a too-large in offset, the first and third
            // are still updated, and one error notice appears per rejected setter.
            for (OffsetCookie target : targets) {
                if (panel.isInOffsetEnabled() && target.supportsInOffset()) {
                    try {
                        target.setInOffset(inOffset);
                    } catch (IllegalArgumentException ex) {
                        log.info("Failed to set in offset due exception", ex);
                        DialogUtils.notify("Invalid value, please try smaller offset", DialogType.ERROR);
                    }
                }
                if (panel.isOutOffsetEnabled() && target.supportsOutOffset()) {
                    try {
                        target.setOutOffset(outOffset);
                    } catch (IllegalArgumentException ex) {
                        log.info("Failed to set out offset due exception", ex);
                        DialogUtils.notify("Invalid value, please try smaller offset", DialogType.ERROR);
                    }
                }

            }
        }
    }

}
