/*
 * Uploads a local VIOSO calibration file chosen by the user to the server of the active
 * connection. The action is registered eagerly under the Vioso category and acts on the
 * OpenConnectionProjectCookie in the active connection's lookup. doActionPerformed restores the
 * chooser's starting directory from module preferences and re-checks the chosen file. It then
 * sends the file through an ExclusiveTransfererWrapper around a ViosoTransferer built on an HTTP
 * client for the project's server address. The result handler reports success or failure and, on
 * success, fires a "viosoFiles" property change.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.vioso.ViosoHttpApiClient;
import com.ixvitix.api.server.vioso.ViosoTransferer;
import com.ixvitix.api.util.FutureResultHandler;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;
import com.ixvitix.commander.core.transfer.ExclusiveTransfererWrapper;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.vioso.util.UploadViosoFileSelectionApprover;
import com.ixvitix.commander.vioso.util.ViosoVwfFileChooserBuilder;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Vioso", id = "com.ixvitix.commander.vioso.NewUploadViosoFile")
@ActionRegistration(lazy = false, displayName = "Upload")
public class NewUploadViosoFileAction extends AbstractSingleRyoAction<OpenConnectionProjectCookie> {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(NewUploadViosoFileAction.class);

    public NewUploadViosoFileAction() {
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private NewUploadViosoFileAction(Lookup lookup) {
        super(OpenConnectionProjectCookie.class, lookup);
        this.putValue(NAME, "Upload");
        this.putValue(SMALL_ICON, IconUtils.loadIcon("com/ixvitix/commander/vioso/icon/uploadViosoFile.png"));
        this.putValue(SHORT_DESCRIPTION, "Upload a VIOSO calibration file to the server");
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final FileChooserBuilder builder = new ViosoVwfFileChooserBuilder("Upload VIOSO calibration file");
        builder.setSelectionApprover(UploadViosoFileSelectionApprover.getInstance());

        Preferences preferences = NbPreferences.forModule(NewUploadViosoFileAction.class);

        // Restore last directory
        String directoryString = preferences.get("GetServerInfoAction.lastDirectory", null);
        if (directoryString != null) {
            File previousDirectory = new File(directoryString);
            builder.setDefaultWorkingDirectory(previousDirectory);
        }

        JFileChooser fileChooser = builder.createFileChooser();
        final int fileOption = fileChooser.showDialog(WindowManager.getDefault().getMainWindow(), "Upload");
        // Read before the switch, but only used in the approve branch, because every other branch
        // returns.
        final File file = fileChooser.getSelectedFile();

        // Validate the selected file again before uploading
        switch (fileOption) {
            case JFileChooser.APPROVE_OPTION:
                // The directory is saved as soon as the dialog is approved, before the file
                // checks, so it is remembered even if the upload is then refused.
                preferences.put("GetServerInfoAction.lastDirectory", fileChooser.getCurrentDirectory().getPath());
                // Existence, regular-file status and readability are checked apart from the
                // selection approver. A file that is gone or has changed between choosing and
                // uploading therefore ends the action with an error before any network call.
                if (!file.exists()) {
                    DialogUtils.notifyLater("File not found", DialogType.ERROR);
                    return;
                }
                if (!file.isFile() || !file.canRead()) {
                    DialogUtils.notifyLater("The file is not a regular file or is not readable", DialogType.ERROR);
                    return;
                }
                break;
            case JFileChooser.CANCEL_OPTION:
                return;
            case JFileChooser.ERROR_OPTION:
                log.error("File chooser dialog failed (reason unknown)");
                return;
            default:
                return;
        }

        final ServerAddress serverAddress = getTarget().getConnectionProject().getServerAddress();
        final ViosoHttpApiClient api = new ViosoHttpApiClient(serverAddress);
        final ViosoTransferer bareTransferer = new ViosoTransferer(api);
        final ExclusiveTransfererWrapper exclusiveTransferer = new ExclusiveTransfererWrapper(bareTransferer);
        final FutureResultHandler<Void> resultHandler = new FutureResultHandler<Void>() {
            @Override
            public void handleResult(Void result) {
                log.debug("Successfully uploaded VIOSO file [{}]", file);
                DialogUtils.notifyLater("Successfully uploaded VIOSO file", DialogType.INFO);
                // Both values are null, which AbstractAction still passes on to its listeners, so
                // anything watching "viosoFiles" on this action is notified after each successful
                // upload.
                firePropertyChange("viosoFiles", null, null);
            }

            @Override
            public void handleException(Exception ex) {
                log.error("Failed to upload VIOSO file", ex);
                DialogUtils.notifyLater("Failed to upload the file", DialogType.ERROR);
            }
        };

        log.debug("Uploading VIOSO file [{}] to HTTP Api", file);
        // FIXME magic constants
        exclusiveTransferer.upload(file, "", null, resultHandler);
    }
}
