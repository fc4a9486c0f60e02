/*
 * Context action on sync list item nodes that edits the MTC timecode format and offset of the
 * current leader control. It tracks the open-project cookie of the active connection. When a
 * target arrives, it subscribes to that project's sync control, and a "leader" property change
 * makes it re-evaluate enablement, because the action applies only while a leader exists. On
 * invocation it points the shared TimecodeOffsetFacade at the leader's "out" child and fills a
 * panel from the facade. It then runs a modal dialog that stays open until the input validates.
 * Finally it sends the new signed nanosecond offset with the chosen format.
 */
package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.paths.MtcOutPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A command to open timecode offset editing dialog.
 * 
 */
@ActionID(category = "Mtc", id = "com.ixvitix.commander.core.mtc.EditTimecode")
@ActionRegistration(lazy = false, displayName = "Edit")
@ActionReference(path = "Context/SyncListItemNode", position = 100)
public class EditTimecodeOffsetAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    // ==============
    // Static
    // ==============

    private static final long serialVersionUID = 1L;

    private static final MtcOutPathBuilder syncOutPathBuilder = SharedControlModelPathBuilder.getInstance().getMtc().getOut();

    private static final Logger log = LoggerFactory.getLogger(EditTimecodeOffsetAction.class);

    // ==============
    // Instance
    // ==============

    /** The synchronization control */
    private SyncControl syncControl;

    /** The property change listener to read leader. */
    private final PropertyChangeListener pcListener;

    /**
     * Constructs an instance of this class.
     */
    public EditTimecodeOffsetAction() {
        // The active connection lookup is resolved once, at construction, and the inherited
        // single-target logic watches that lookup for an OpenProjectCookie.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    /**
     * Constructs an instance of this class.
     *
     * @param lookup the lookup
     */
    private EditTimecodeOffsetAction(Lookup lookup) {
        super(OpenProjectCookie.class, lookup);

        putValue(NAME, "Edit");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/changeTimecode.png", false));
        putValue(SHORT_DESCRIPTION, "Change timecode format and offset");

        // Only the "leader" property triggers updateEnabled; any other sync control change is
        // ignored.
        pcListener = evt -> {
            if ("leader".equals(evt.getPropertyName())) {
                updateEnabled();
            }
        };
    }

    @Override
    protected void instrumentTarget(OpenProjectCookie target) {
        // The sync control is kept in a field so that deinstrumentTarget later removes the same
        // listener from the same object.
        syncControl = getTarget().getProject().getSyncControl();
        syncControl.addPropertyChangeListener(pcListener);
    }

    @Override
    protected void deinstrumentTarget(OpenProjectCookie target) {
        // The null check lets deinstrumentation run without effect when nothing was instrumented
        // or it already ran once.
        if (syncControl != null) {
            syncControl.removePropertyChangeListener(pcListener);
            syncControl = null;
        }
    }

    @Override
    public boolean hasAppropriateTarget() {
        if (!hasTarget())
            return false;

        // A leader is required because doActionPerformed calls getLeaderControl().getChild without
        // a null check.
        return (syncControl.getLeaderControl() != null);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {

        // The facade is shared, so its out control is set here, before any values are read from it
        // below.
        Control outControl = syncControl.getLeaderControl().getChild("out");
        TimecodeOffsetFacade offsetFacade = TimecodeOffsetFacade.getInstance();

        offsetFacade.setTimecodeOutControl(outControl);
        // The warning appears before the dialog opens, because the initial model is filled with
        // whole frames and saving will store that rounded value.
        if (!offsetFacade.isWholeFramesOnly()) {
            DialogUtils.notify("The number of frames will be rounded to an integer value", DialogType.WARNING);
        }

        EditTimecodeOffsetModel initialModel = new EditTimecodeOffsetModel();
        initialModel.setFormat(offsetFacade.getTimecodeFormat());
        initialModel.setNegative(offsetFacade.isNegative());
        initialModel.setSeconds(offsetFacade.getTimecodeOffsetS());
        initialModel.setFrames(offsetFacade.getTimecodeOffsetWholeFrames());

        EditTimecodeOffsetPanel panel = new EditTimecodeOffsetPanel();
        // Both limits must reach the panel before the user can press OK, because tryGetValidModel
        // checks the computed nanoseconds against them.
        panel.setMinTimecodeOffsetNs(offsetFacade.getMinTimecodeOffsetNs());
        panel.setMaxTimecodeOffsetNs(offsetFacade.getMaxTimecodeOffsetNs());
        panel.setModel(initialModel);

        DialogDescriptor descriptor = new DialogDescriptor(panel, "MTC settings", true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
        descriptor.setClosingOptions(new Object[0]); // Buttons do not close the dialog; the button listener hides it

        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        dialog.setResizable(false);

        // Single-element arrays let the listener lambda hand results back to this method after the
        // modal dialog returns. Only a validated OK clears the cancel flag, so closing the dialog
        // any other way counts as cancel.
        final boolean[] cancelHolder = new boolean[] { true };
        final EditTimecodeOffsetModel[] modelHolder = new EditTimecodeOffsetModel[1];

        ActionListener dialogListener = (ActionEvent e1) -> {
            if (DialogDescriptor.OK_OPTION.equals(e1.getSource())) {
                List<String> errors = new ArrayList<>();
                modelHolder[0] = panel.tryGetValidModel(errors);
                // On invalid input only the first error is shown, via notifyLater, and the method
                // returns without hiding the dialog, so the user can correct the input.
                if (modelHolder[0] == null) {
                    String errorMessage = errors.isEmpty() ? "Invalid data" : errors.get(0);
                    DialogUtils.notifyLater(errorMessage, DialogType.ERROR);
                    return;
                }

                cancelHolder[0] = false;
            }

            dialog.setVisible(false);
        };

        descriptor.setButtonListener(dialogListener);

        // The modal setVisible blocks until the button listener hides the dialog; dispose then
        // releases the window before the result is read.
        dialog.setVisible(true);
        dialog.dispose();

        if (cancelHolder[0])
            return;

        EditTimecodeOffsetModel editedModel = modelHolder[0];
        // The model's getNs folds sign, seconds and frames into one signed value; for example,
        // negative 00:00:02 with 0 frames gives -2,000,000,000.
        offsetFacade.requestTimecodeOffsetRaw(editedModel.getNs(), editedModel.getFormat());
    }

}
