/*
 * Turns the selected server files into transformation templates, lets the user edit them in the
 * transfer panel, and submits encoding tasks for the accepted ones. Enablement requires an open
 * connection in the same lookup and requires every file to be encodable. After confirmation,
 * createPayloads filters the templates into payloads. submitEncodings registers all the payloads
 * with one batch before handing them to the connection's task manager.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.file.ImportedFileRep;
import com.ixvitix.api.model.media.MediaTransformationTemplate;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.core.CommanderIcons;
import com.ixvitix.commander.core.ValidationResult;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.filebrowser.FileRepInfoService;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

/**
 * Has the server encode the selected videos and image sequences it holds: the encoding settings
 * dialog (the transfer dialog in encoding mode) sets codec, target paths and sequence frame rate,
 * then one encoding task per file runs on the connection's task manager.
 */
@ActionID(category = "File", id = "com.ixvitix.commander.EncodeOnServer")
@ActionRegistration(lazy = false, displayName = "#EncodeOnServer")
public class EncodeOnServerAction extends AbstractSetRyoAction<ServerFileRep> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    public EncodeOnServerAction() {
        this(Utilities.actionsGlobalContext());
    }

    private EncodeOnServerAction(Lookup lookup) {
        // The base class collects the ServerFileRep selection from this lookup and returns it
        // through getTargets.
        super(ServerFileRep.class, lookup);
        putValue(Action.NAME, NbBundle.getMessage(EncodeOnServerAction.class, "EncodeOnServer"));
        putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(EncodeOnServerAction.class, "EncodeOnServerTooltip"));
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(CommanderIcons.ENCODE_ON_SERVER, false));
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new EncodeOnServerAction(actionContext);
    }

    /** Only videos and image sequences of one open connection can be encoded. */
    @Override
    protected boolean hasAppropriateTarget() {
        if (!super.hasAppropriateTarget()) {
            return false;
        }
        // The connection comes from the same lookup as the files, so the selection must carry its
        // connection.
        ConnectionProject connection = getLookup().lookup(ConnectionProject.class);
        if (connection == null || !connection.isOpen()) {
            return false;
        }
        for (ServerFileRep fileRep : getTargets()) {
            // A single file that cannot be encoded disables the action for the whole selection.
            if (!MediaUtils.isEncodableFileRep(fileRep)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        ConnectionProject connection = getLookup().lookup(ConnectionProject.class);
        List<MediaTransformationTemplate> templates = new ArrayList<>();
        FileRepInfoService infoService = Lookup.getDefault().lookup(FileRepInfoService.class);
        for (ServerFileRep fileRep : getTargets()) {
            // Named like an import names it; the target is made from this name.
            templates.add(MediaImportUtils.buildTemplate(new ImportedFileRep(fileRep, infoService.getDisplayName(fileRep))));
        }
        List<MediaTransformationTemplate> accepted = editTemplates(connection, templates);
        if (accepted != null) {
            submitEncodings(connection.getConnection(), accepted);
        }
    }

    /** The templates as the user accepted them, or null when the dialog was cancelled. */
    private static List<MediaTransformationTemplate> editTemplates(ConnectionProject connection,
            List<MediaTransformationTemplate> templates) {
        PrepareMediaTransferPanel panel = new PrepareMediaTransferPanel(connection, false);
        panel.setEncodeFromServer(true);
        panel.setModel(templates);
        DialogDescriptor descriptor = new DialogDescriptor(panel, NbBundle.getMessage(EncodeOnServerAction.class,
                "EncodeOnServerTitle"), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
        // With no closing options, no button closes the dialog by itself. The listener below
        // decides, which lets OK keep the dialog open after a rejected validation.
        descriptor.setClosingOptions(new Object[]{});
        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // A one-element array, so the listener lambda can record the outcome.
        boolean[] cancelled = {false};
        descriptor.setButtonListener(ev -> {
            if (DialogDescriptor.OK_OPTION.equals(ev.getSource())) {
                ProgressRunnable<ValidationResult> validation = (ProgressHandle handle) -> {
                    handle.switchToIndeterminate();
                    return panel.validateGui();
                };
                // Validation runs with a progress dialog that cannot be cancelled.
                ValidationResult result = ProgressUtils.showProgressDialogAndRun(validation, Bundle.ValidatingTransfers(), false);
                // A rejected result leaves the dialog open so the user can correct the entries.
                if (result == ValidationResult.REJECTED) {
                    return;
                }
                // Any result other than ACCEPTED or REJECTED still closes the dialog, but the edit
                // is then treated as cancelled.
                cancelled[0] = result != ValidationResult.ACCEPTED;
            }
            dialog.setVisible(false);
        });
        panel.updateGui();
        dialog.setVisible(true);
        dialog.dispose();
        // Closing the window or pressing Cancel leaves a value other than OK, so nothing is
        // encoded in those cases either.
        if (!DialogDescriptor.OK_OPTION.equals(descriptor.getValue()) || cancelled[0]) {
            return null;
        }
        // The panel's entries are copied into the model first; getModel alone would return the
        // templates without the edits.
        panel.updateModel();
        return panel.getModel();
    }

    /**
     * One encoding task for each file or sequence to encode; the frames of a sequence are encoded
     * together through the sequence's playback name.
     */
    static List<CommanderEncodingTaskPayload> createPayloads(ServerConnection server,
            List<MediaTransformationTemplate> templates, CommanderTaskBatch batch) {
        List<CommanderEncodingTaskPayload> payloads = new ArrayList<>();
        for (MediaTransformationTemplate template : templates) {
            // Skips a template when inSequence holds, when the user chose to skip it, or when its
            // encoding type needs no encoding.
            if (template.inSequence() || template.isSkipEncoding() || !template.getEncodingType().isEncodingNeeded()) {
                continue;
            }
            ServerFileRep fileRep = (ServerFileRep) template.getTransformationOf();
            // A sequence template encodes from the sequence's playback-name path, which yields one
            // payload for the whole sequence rather than one per frame.
            String source = template.isSequence() ? fileRep.getSequence().getPathWithPlaybackName() : fileRep.getAbsolutePath();
            payloads.add(new CommanderEncodingTaskPayload(source, template.getFps(), template.isSequence(),
                    template.getTargetFile(), template.getEncodingType().getTargetCodecType(), server, batch));
        }
        return payloads;
    }

    private static void submitEncodings(ServerConnection server, List<MediaTransformationTemplate> templates) {
        CommanderTaskBatch batch = new CommanderTaskBatch("encoding");
        TaskManager taskManager = server.getTaskManager();
        List<CommanderEncodingTaskPayload> payloads = createPayloads(server, templates, batch);
        // All are counted before any runs: a quick encoding must not finish the batch early.
        payloads.forEach(batch::addPayload);
        // Runs only after every payload has been added, and before any is submitted.
        batch.addComplete();
        payloads.forEach(payload -> taskManager.submit(payload, null));
    }
}
