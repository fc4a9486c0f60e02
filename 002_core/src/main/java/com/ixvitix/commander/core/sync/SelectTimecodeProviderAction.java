/*
 * Lets the user pick a timecode provider (sync source) and input/output offsets for one timecoded
 * playback taken from the context, then applies them to it. The action is bound to a lookup,
 * either the global selection or one supplied per context, and acts on a single
 * `TimecodedSyncable` target. `doActionPerformed` builds a `SelectTimecodeProviderPanel` preloaded
 * with the current source and shows it in a dialog. A button listener checks the choice and both
 * offsets; any failure leaves the dialog open for correction. It calls the panel's `closing()`
 * before hiding the dialog on every exit path.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.action.NodeExposer;
import com.ixvitix.commander.core.project.Project;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import org.apache.commons.lang3.StringUtils;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action to select the timecode provider (sync source) of a playback
 */
@ActionID(category = "Sync", id = "com.ixvitix.commander.core.sync.SelectSyncSourceAction")
@ActionRegistration(lazy = false, displayName = "Select timecode provider")
public class SelectTimecodeProviderAction extends AbstractSingleRyoAction<TimecodedSyncable> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;
    
    private static final Logger log = LoggerFactory.getLogger(SelectTimecodeProviderAction.class);
    
    /**
     * Used only to render the permitted offset ranges in the error messages.
     */
    private final ColonTimecodeFormatter tcFormatter;
    
    /**
     * No-argument constructor used by the action registration; it binds the action to the global
     * selection context.
     */
    public SelectTimecodeProviderAction() {
        this(Utilities.actionsGlobalContext());
    }
    
    /**
     * Shared by both entry points; the extra modulator makes enablement also depend on a
     * `NodeExposer` in the same lookup, alongside the single `TimecodedSyncable` target.
     */
    private SelectTimecodeProviderAction(Lookup lookup) {
        super(TimecodedSyncable.class, lookup);
        addEnabledModulator(new SingleObjectEnabledModulator(NodeExposer.class, lookup));
        putValue(Action.NAME, "Select timecode provider");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/timecodeOutgoingMtc.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Select timecode provider");
        
        tcFormatter = new ColonTimecodeFormatter();
    }
    
    

    /**
     * Each context gets a fresh instance bound to its own lookup, so both the target and the
     * enabled state come from that context rather than the global one.
     */
    @Override
    public Action createContextAwareInstance(Lookup lookup) {
        return new SelectTimecodeProviderAction(lookup);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final TimecodedSyncable playback = getTarget();
        final Project project  = playback.getProject();
        // The panel needs a project to build the provider tree and sync support, so a playback
        // without one cannot proceed.
        if (project == null) {
            throw new IllegalStateException("Implementation error! Cannot acquire project.");
        }
        final SelectTimecodeProviderPanel changeSyncPanel = new SelectTimecodeProviderPanel(project,playback);
        // Preselects the playback's current source in the tree so the dialog opens showing what is
        // active.
        changeSyncPanel.setSelectedTimecodeProvider(playback.getSourceSyncItem());
        final DialogDescriptor dialogDescriptor = new DialogDescriptor(changeSyncPanel, "Select timecode provider");
        final Dialog dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
        
        // On OK the checks run in a fixed order: a source is chosen, the input offset parses, the
        // output offset parses, then each offset is within the playback's range. Each failure
        // shows an error and returns without hiding the dialog, so the user can correct it.
        ActionListener dialogListener = ev -> {
            if (DialogDescriptor.OK_OPTION.equals(ev.getSource())) {  
                final SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
                final SyncItem selectedSource = changeSyncPanel.getSelectedTimecodeProvider();
                if (selectedSource == null) {
                    DialogUtils.notify("Please select a timecode provider", DialogType.ERROR);
                    return;
                }
                final Timecode inputOffset = changeSyncPanel.getInputOffset(errors);
                if (inputOffset == null || errors.hasErrors()) {
                    DialogUtils.notify("Invalid offset value: "  + StringUtils.join(errors.getErrors(),", "), DialogType.ERROR);
                    return;
                }
                // The same error collector is reused; execution only gets here when the input
                // check filed nothing, so any error seen here comes from the output field.
                final Timecode outputOffset = changeSyncPanel.getOutputOffset(errors);
                if (outputOffset == null || errors.hasErrors()) {
                    DialogUtils.notify("Invalid offset value: "  + StringUtils.join(errors.getErrors(),", "), DialogType.ERROR);
                    return;
                }
                // Range checks run only after both offsets parsed. For example, an input offset
                // above `getInputOffsetMaximum()` reports both range ends, formatted with colons.
                if (!playback.isValidInputOffset(inputOffset)) {
                    DialogUtils.notify("Input offset exceeds permitted range (" 
                            + tcFormatter.format(playback.getInputOffsetMinimum()) 
                            + " to " + tcFormatter.format(playback.getInputOffsetMaximum()) + ")", DialogType.ERROR);
                    return;
                }
                if (!playback.isValidOutputOffset(outputOffset)) {
                    DialogUtils.notify("Output offset exceeds permitted range ("
                            + tcFormatter.format(playback.getOutputOffsetMinimum()) 
                            + " to " + tcFormatter.format(playback.getOutputOffsetMaximum()) + ")", DialogType.ERROR);
                    return;
                }
                // The source is applied before the offsets; if it is rejected, the method returns
                // with no offsets applied and the dialog still open.
                try {
                    playback.requestSyncSource(selectedSource);
                } catch (IllegalArgumentException ex) {
                    log.error("Failed to request sync source", ex);
                    DialogUtils.notify("Implementation error! Failed to select timecode provider.",DialogType.ERROR);
                    return;
                }
                playback.requestInputOffset(inputOffset);
                playback.requestOutputOffset(outputOffset);
                // The panel's sync support is destroyed before the dialog is hidden, so the panel
                // must not be used after this.
                changeSyncPanel.closing();
                dialog.setVisible(false);
            } else {
                changeSyncPanel.closing();
                dialog.setVisible(false);   
            }
        };

        // no option closes the dialog by itself, the listener does
        dialogDescriptor.setClosingOptions(new Object[] { });
        dialogDescriptor.setButtonListener(dialogListener);
        // The two-argument `DialogDescriptor` is modal, so this call returns only after the
        // listener hides the dialog; `dispose` then releases it.
        dialog.setVisible(true);
        dialog.dispose();
    }
    
}
