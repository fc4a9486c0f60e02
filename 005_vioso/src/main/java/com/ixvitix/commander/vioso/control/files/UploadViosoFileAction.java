/*
 * Sends a local calibration file chosen by the user to the server of the active connection.
 * doActionPerformed opens a chooser with an upload selection approver, starting in the directory
 * stored under a preferences key. It checks that the approved file exists, is a regular file and
 * is readable, then uploads it through an ExclusiveTransfererWrapper around a ViosoTransferer. On
 * success the result handler notifies the user and fires a "viosoFiles" property change, so
 * listeners such as file lists can reload.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.server.ServerAddress;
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

import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadViosoFileAction extends AbstractSingleRyoAction<OpenConnectionProjectCookie> {
    
    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(UploadViosoFileAction.class);

    public UploadViosoFileAction() {
        // The target is the open connection project cookie in the active connection's lookup, so
        // uploads go to whichever connection is active.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private UploadViosoFileAction(Lookup lookup) {
        super(OpenConnectionProjectCookie.class, lookup);
        putValue(NAME, "Upload");
        putValue(SMALL_ICON, IconUtils.loadIcon("com/ixvitix/commander/vioso/icon/uploadViosoFile.png"));
        putValue(SHORT_DESCRIPTION, "Upload a VIOSO calibration file to the server");
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final FileChooserBuilder builder = new ViosoVwfFileChooserBuilder("Upload VIOSO calibration file");
        builder.setSelectionApprover(UploadViosoFileSelectionApprover.getInstance());
        final Preferences preferences = NbPreferences.forModule(UploadViosoFileAction.class);
        // This key, with its name as it stands, is read here and written back after approval.
        final String directoryString = preferences.get("GetServerInfoAction.lastDirectory", null);
        if (directoryString != null) {
            final File previousDirectory = new File(directoryString);
            // Set on the builder before createFileChooser, so the chooser it creates opens in this
            // directory.
            builder.setDefaultWorkingDirectory(previousDirectory);
        }

        final JFileChooser fileChooser = builder.createFileChooser();
        // Blocks until the dialog closes.
        final int fileOption = fileChooser.showDialog(WindowManager.getDefault().getMainWindow(), "Upload");

        // Read before the switch; it is used only in the approve branch.
        final File file = fileChooser.getSelectedFile();

        // Cancel and any other return value match no case, so the method just ends.
        switch (fileOption) {
            case JFileChooser.ERROR_OPTION:
                log.error("File chooser dialog failed (reason unknown)");
                return;
            case JFileChooser.APPROVE_OPTION:
                // The directory is saved before the file checks, so even a rejected file updates
                // where the next chooser opens.
                preferences.put("GetServerInfoAction.lastDirectory", fileChooser.getCurrentDirectory().getPath());

                // For example, a name typed into the chooser that matches no file on disk stops
                // here.
                if (!file.exists()) {
                    DialogUtils.notifyLater("File not found", DialogType.ERROR);
                    return;
                }

                // A directory passes the exists check but fails here, as does a file the process
                // cannot read.
                if (!file.isFile() || !file.canRead()) {
                    DialogUtils.notifyLater("The file is not a regular file or is not readable", DialogType.ERROR);
                    return;
                }

                final ServerAddress serverAddress = getTarget().getConnectionProject().getServerAddress();
                final ViosoTransferer bareTransferer = new ViosoTransferer(serverAddress);
                final ExclusiveTransfererWrapper exclusiveTransferer = new ExclusiveTransfererWrapper(bareTransferer);

                // The handler captures file only to name it in the log.
                final FutureResultHandler<Void> resultHandler = new FutureResultHandler<Void>() {

                    @Override
                    public void handleResult(Void result) {
                        log.debug("Successfully uploaded VIOSO file [{}]", file);
                        DialogUtils.notifyLater("Successfully uploaded VIOSO file", DialogType.INFO);
                        // Observers are told only after a successful upload, so a failed one
                        // leaves file lists as they were.
                        notifyListeners();
                    }

                    @Override
                    public void handleException(Exception ex) {
                        log.error("Failed to upload VIOSO file", ex);
                        DialogUtils.notifyLater("Failed to upload the file", DialogType.ERROR);
                    }
                };

                log.debug("Uploading VIOSO file [{}] to HTTP Api", file);
                // The remote name is the local file's name alone, so C:\cal\room1.vwf is sent as
                // "room1.vwf". The third argument is passed as null.
                exclusiveTransferer.upload(file, file.getName(), null, resultHandler);
        }
    }
    
    private void notifyListeners() {
        // dummy property, only to notify the observers
        firePropertyChange("viosoFiles", null, null);
    }
    
}
