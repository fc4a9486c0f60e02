/*
 * Downloads the server's VIOSO calibration file into a local .vwf file picked by the user. The
 * action is context-aware: the default instance follows the global selection context,
 * createContextAwareInstance binds a copy to a given lookup, and either one acts on the
 * OpenConnectionProjectCookie found there. doActionPerformed shows a file chooser that remembers
 * its last directory in module preferences. It then builds an HTTP client for the project's server
 * address, wraps its transferer in ExclusiveTransfererWrapper and starts the download with a
 * handler that reports the outcome in a dialog.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.vioso.ViosoHttpApiClient;
import com.ixvitix.api.server.vioso.ViosoTransferer;
import com.ixvitix.api.util.FutureResultHandler;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;
import com.ixvitix.commander.core.transfer.ExclusiveTransfererWrapper;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.vioso.util.DownloadViosoFileSelectionApprover;
import com.ixvitix.commander.vioso.util.ViosoVwfFileChooserBuilder;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JFileChooser;

import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewDownloadViosoFileAction extends AbstractSingleRyoAction<OpenConnectionProjectCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(NewDownloadViosoFileAction.class);

    public NewDownloadViosoFileAction() {
        this(Utilities.actionsGlobalContext());
    }

    private NewDownloadViosoFileAction(Lookup lookup) {
        super(OpenConnectionProjectCookie.class, lookup);
        this.putValue(NAME, "Download");
        this.putValue(SMALL_ICON, IconUtils.loadIcon("com/ixvitix/commander/vioso/icon/downloadViosoFile.png"));
        this.putValue(SHORT_DESCRIPTION, "Download selected camera calibration file from the server");
    }

    @Override
    public Action createContextAwareInstance(Lookup context) {
        return new NewDownloadViosoFileAction(context);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final FileChooserBuilder builder = new ViosoVwfFileChooserBuilder("Download VIOSO calibration file");
        builder.setSelectionApprover(DownloadViosoFileSelectionApprover.getInstance());
        JFileChooser fileChooser = builder.createFileChooser();

        // The last-used directory lives in this module's preferences under its own key, separate
        // from the key the upload action uses.
        Preferences preferences = NbPreferences.forModule(NewDownloadViosoFileAction.class);
        String key = "DownloadViosoFileAction.lastDirectory";
        String lastDirectoryString = preferences.get(key, null);
        if (lastDirectoryString != null) {
            fileChooser.setCurrentDirectory(new File(lastDirectoryString));
        }
        String projectDisplayName = getTarget().getConnectionProject().getDisplayName();
        // The proposed name is derived from the project's display name; a project shown as "Hall
        // A" gives "VIOSO calibration for Hall A.vwf" in the chooser's current directory.
        String defaultName = "VIOSO calibration for " + projectDisplayName + ".vwf";
        fileChooser.setSelectedFile(new File(defaultName));
        // The dialog is parented to the main window and its approve button reads "Download". The
        // returned code selects the branch below, and any code other than approve ends the action.
        int fileOption = fileChooser.showDialog(WindowManager.getDefault().getMainWindow(), "Download");

        final File file;
        switch (fileOption) {
            case JFileChooser.APPROVE_OPTION:

                // The directory is remembered only on approval and only if it still exists, so a
                // missing location is never written back to preferences.
                final File lastDirectory = fileChooser.getCurrentDirectory();
                if (lastDirectory != null && lastDirectory.exists()) {
                    preferences.put(key, lastDirectory.getPath());
                }
                file = FileUtils.addDefaultExtension(fileChooser.getSelectedFile(), "vwf");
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
        final File finalFile = file;
        // Success of the transfer call alone does not decide the message. Whether a calibration
        // was obtained is judged by checking the target file afterwards, and a missing file is
        // reported as no calibration on the server.
        final FutureResultHandler<Void> resultHandler = new FutureResultHandler<Void>() {
            @Override
            public void handleResult(Void result) {
                if (finalFile.exists()) {
                    log.debug("Successfully downloaded VIOSO file to [{}]", finalFile);
                    DialogUtils.notifyLater("Successfully downloaded VIOSO file", DialogType.INFO);
                } else {
                    DialogUtils.notifyLater("No calibration file on the server. Please calibrate first", DialogType.INFO);
                }
            }

            @Override
            public void handleException(Exception ex) {
                log.error("Failed to download file", ex);
                DialogUtils.notifyLater("Failed to download the file", DialogType.ERROR);
            }
        };

        log.debug("Downloading VIOSO file to [{}]", file);
        // FIXME magic constants
        exclusiveTransferer.download("", file, null, resultHandler);

    }
}
