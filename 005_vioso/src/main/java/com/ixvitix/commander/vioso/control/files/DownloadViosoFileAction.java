/*
 * Saves one calibration file from the server to a local file the user picks. doActionPerformed
 * builds a chooser with a download selection approver, opens it in the directory remembered in
 * module preferences, and preselects the server's file name. After approval it stores the new
 * directory and passes the chosen file through FileUtils.addDefaultExtension with "vwf". The
 * download runs through an ExclusiveTransfererWrapper around a ViosoTransferer for the target's
 * server. An anonymous result handler then reports success, an absent server file, or a failure
 * with a later notification.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.vioso.ViosoTransferer;
import com.ixvitix.api.util.FutureResultHandler;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.transfer.ExclusiveTransfererWrapper;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.vioso.util.DownloadViosoFileSelectionApprover;
import com.ixvitix.commander.vioso.util.ViosoVwfFileChooserBuilder;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JFileChooser;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * lazy = false makes the platform create this class itself, so its own enablement and
 * createContextAwareInstance are used.
 */
@ActionID(category = "Vioso", id = "com.ixvitix.commander.vioso.DownloadViosoFile")
@ActionRegistration(lazy = false, displayName = "Download")
public class DownloadViosoFileAction extends AbstractSingleRyoAction<ViosoFileNodeKey> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(DownloadViosoFileAction.class);

    public DownloadViosoFileAction() {
        // Follows the global selection.
        this(Utilities.actionsGlobalContext());
    }

    private DownloadViosoFileAction(Lookup lookup) {
        super(ViosoFileNodeKey.class, lookup);
        putValue(NAME, "Download");
        putValue(SMALL_ICON, IconUtils.loadIcon("com/ixvitix/commander/vioso/icon/downloadViosoFile.png"));
        putValue(SHORT_DESCRIPTION, "Download selected calibration file from the server");
    }

    @Override
    public Action createContextAwareInstance(Lookup context) {
        // The copy acts on the key found in the given context, not on the global selection.
        return new DownloadViosoFileAction(context);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final FileChooserBuilder builder = new ViosoVwfFileChooserBuilder("Download VIOSO calibration file");
        // The approver must be set before createFileChooser, so that the chooser it builds uses
        // it.
        builder.setSelectionApprover(DownloadViosoFileSelectionApprover.getInstance());

        final JFileChooser fileChooser = builder.createFileChooser();

        final Preferences preferences = NbPreferences.forModule(DownloadViosoFileAction.class);
        // The same key is read here and written once a download is approved, so the next download
        // opens where the last one ended.
        final String lastDirectoryKey = "DownloadViosoFileAction.lastDirectory";
        final String lastDirectoryString = preferences.get(lastDirectoryKey, null);
        // On first use there is no stored value, and the chooser keeps its own default directory.
        if (lastDirectoryString != null) {
            fileChooser.setCurrentDirectory(new File(lastDirectoryString));
        }

        final ViosoFileNodeKey target = getTarget();
        final String viosoFileName = target.getFilename();
        // Only a name is given, so a key named "vioso.vwf" shows up as "vioso.vwf" in the
        // chooser's current directory.
        fileChooser.setSelectedFile(new File(viosoFileName));

        // Blocks until the dialog closes and returns which button ended it.
        final int fileOption = fileChooser.showDialog(WindowManager.getDefault().getMainWindow(), "Download");

        switch (fileOption) {
            case JFileChooser.ERROR_OPTION:
                log.error("File chooser dialog failed (reason unknown)");
                return;
            case JFileChooser.CANCEL_OPTION:
                return;
            case JFileChooser.APPROVE_OPTION:
                // proceed with the download
                break;
            // Any other return value is treated like a cancel.
            default:
                return;
        }

        final File currentDirectory = fileChooser.getCurrentDirectory();
        // A directory that no longer exists is not stored, so the previous saved value stays.
        if (currentDirectory != null && currentDirectory.exists()) {
            preferences.put(lastDirectoryKey, currentDirectory.getPath());
        }

        // finalFile, not the raw selection, is what the download writes and what the handler later
        // checks.
        final File finalFile = FileUtils.addDefaultExtension(fileChooser.getSelectedFile(), "vwf");

        // download a file
        final ServerAddress serverAddress = getTarget().getConnectionProject().getServerAddress();
        // Built fresh for each download, bound to the target project's server address.
        final ViosoTransferer bareTransferer = new ViosoTransferer(serverAddress);
        final ExclusiveTransfererWrapper exclusiveTransferer = new ExclusiveTransfererWrapper(bareTransferer);

        // FIXME: Should this just fire a notify and not pop-up a dialog?

        final FutureResultHandler<Void> resultHandler = new FutureResultHandler<Void>() {

            @Override
            public void handleResult(Void result) {
                // A successful transfer that left no local file is read as the server having no
                // calibration file, so an empty result is not reported as an error.
                if (finalFile.exists()) {
                    log.debug("Successfully downloaded VIOSO file to [{}]", finalFile);
                    DialogUtils.notifyLater("Successfully downloaded VIOSO file", DialogType.INFO);
                } else {
                    DialogUtils.notifyLater("No calibration file on the server. Please calibrate first", DialogType.INFO);
                }
            }

            @Override
            public void handleException(Exception ex) {
                // Failures are logged with their stack trace, but the user gets only a generic
                // message.
                log.error("Failed to download file", ex);
                DialogUtils.notifyLater("Failed to download the file", DialogType.ERROR);
            }
        };

        log.debug("Downloading VIOSO file to [{}]", finalFile);
        // Returns once the progress dialog is gone; the handler has then had the outcome.
        exclusiveTransferer.download(target.getFilename(), finalFile, null, resultHandler);
    }
    
}
