/*
 * Runs a menu action that shows a checkbox dialog, asks the user to confirm, and then resets the
 * chosen parts of the open project. The project comes from the OpenProjectCookie target. The
 * dialog answer is turned into a list of OverallResetItem values, which doReset dispatches to one
 * private reset method per item. The control model, cues and media library are reset in memory.
 * The exported show is a file deleted on the server over FTP, and only for connection projects.
 * Failures in the cue and exported-show steps are logged and reported in a later error dialog
 * instead of being thrown.
 */
package com.ixvitix.commander.core.reset;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.cue.repository.database.exceptions.CueIsInUseException;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.server.connection.ftp.FtpConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnectionSource;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;
import com.ixvitix.commander.core.media.MediaControlTopComponent;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pop up a dialog letting the user choose and confirm an overall reset of user
 * made changes.
 */
@ActionID(category = "File", id = "com.ixvitix.commander.core.OverallReset")
@ActionRegistration(lazy = false, displayName = "#OverallResetAction.name")
@ActionReference(path = "Menu/File", position = 400)
public class OverallResetAction extends AbstractSingleRyoAction<OpenProjectCookie>
{
	private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(OverallResetAction.class);

    /**
     * The public constructor used by the action registration binds the action to the global
     * selection context, so the target cookie follows whatever is currently selected.
     */
    public OverallResetAction()
    {
        this(Utilities.actionsGlobalContext());
    }

    /**
     * Sets the menu name, icon and tooltip from the resource bundle and the icon path. The
     * superclass receives the cookie type to look up in the given context.
     */
    private OverallResetAction(Lookup lookup)
    {
        super(OpenProjectCookie.class, lookup);
        putValue(NAME, NbBundle.getMessage(OverallResetAction.class, "OverallResetAction.name"));
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/overallReset.png", false));
        putValue(SHORT_DESCRIPTION, NbBundle.getMessage(OverallResetAction.class, "OverallResetAction.toolTip"));
    }

    @Override
	protected void doActionPerformed(ActionEvent e)
    {
        // A ConnectionProject is the only kind for which the panel enables connection-only items
        // and doReset deletes the exported show.
        Project project = getTarget().getProject();
        boolean connectionProject = project instanceof ConnectionProject;
        OverallResetPanel overallResetPanel = new OverallResetPanel(connectionProject);

        DialogDescriptor dialogDescriptor = new DialogDescriptor(overallResetPanel, "Overall reset");

        // The extra "Reset all" button sits beside the descriptor's standard options. Its string
        // is returned as the result when pressed, which is why it is compared with equals below.
        String resetAllOption = "Reset all";
        dialogDescriptor.setAdditionalOptions(new Object[] { resetAllOption });

        Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);

        List<OverallResetItem> itemsToReset;
        // "Reset all" ignores the checkboxes and takes every enum value, including ones the panel
        // hid or disabled. doReset still skips EXPORTED_SHOW for projects that are not connection
        // projects.
        if (resetAllOption.equals(result))
        {
            itemsToReset = Arrays.asList(OverallResetItem.values());
        }
        else if (NotifyDescriptor.YES_OPTION.equals(result))
        {
            itemsToReset = overallResetPanel.getSelectedResetItems();
        }
        else
        {
            // Any other result, such as cancel or closing the dialog, leaves the project
            // untouched.
            return;
        }
        log.debug("Items chosen for overall reset: {}", itemsToReset);

        String selectedItems = getItemsForResetString(itemsToReset);
        // An empty string means the list was empty, for example OK pressed with no box ticked, so
        // the user is told there is nothing to reset.
        if (selectedItems.isEmpty())
        {
            DialogUtils.notifyLater("Nothing to reset", DialogType.INFO);
            return;
        }

        // The joined item titles are put into the bundle message so the user confirms exactly what
        // will be reset.
        boolean yes = DialogUtils.confirmYesNo(NbBundle.getMessage(OverallResetAction.class, "OverallResetAction.confirmMessage", selectedItems), "Are you sure?", DialogType.WARNING);
        if (!yes)
        {
            return;
        }

        doReset(project, itemsToReset);
    }

    /**
     * Joins the lower-cased item titles with ", ". For example, [CONTROL_MODEL, CUES] becomes
     * "control model, cues", and an empty list gives "".
     */
    private String getItemsForResetString(List<OverallResetItem> itemsForReset)
    {
        StringBuilder choices = new StringBuilder();
        String comma = "";
        for (OverallResetItem item : itemsForReset)
        {
            choices.append(comma).append(item.getTitle().toLowerCase());
            comma = ", ";
        }
        return choices.toString();
    }

    /**
     * Checks membership rather than iterating, so the resets always run in this fixed order no
     * matter how the list is ordered.
     */
    private void doReset(Project project, List<OverallResetItem> itemsForReset)
    {
        if (itemsForReset.contains(OverallResetItem.CONTROL_MODEL))
        {
            doResetControlModel(project);
        }

        if (itemsForReset.contains(OverallResetItem.CUES))
        {
            doResetCues(project);
        }

        if (itemsForReset.contains(OverallResetItem.MEDIA_LIBRARY))
        {
            doResetMediaLibrary(project);
        }

        if (project instanceof ConnectionProject && itemsForReset.contains(OverallResetItem.EXPORTED_SHOW))
        {
            doResetExportedShow((ConnectionProject) project);
        }
    }

    private void doResetMediaLibrary(Project project)
    {
        log.debug("Resetting media library");
        MediaLibrary mediaLibrary = project.getMediaLibrary();
        mediaLibrary.reset();

        // The media view window may not exist. When the lookup returns null, only the library
        // itself is reset.
        MediaControlTopComponent mediaControlTopComponent = (MediaControlTopComponent) WindowManager.getDefault().findTopComponent("MediaControlTopComponent");
        if (mediaControlTopComponent != null)
        {
            mediaControlTopComponent.resetMediaViewPosition();
        }
    }

    /**
     * Resets displays, GPUs and layers through their own controls first. It then walks the whole
     * control tree and resets every other control, collection and attribute node.
     */
    private void doResetControlModel(Project project)
    {
        log.debug("Resetting control model");

        project.getDisplayControl().resetAll();
        project.getGpuControl().resetAll();
        project.getLayerControl().resetAll();

        ControlTree controlModel = project.getControlModel();

        ControlModelPathBuilder pathBuilder = SharedControlModelPathBuilder.getInstance();
        ControlPath displaysPath = pathBuilder.getDisplays();
        ControlPath gpusPath = pathBuilder.getGpus();
        ControlPath layersPath = pathBuilder.getLayers();

        // Returns false for every node it handles. An unknown node type throws, and that exception
        // leaves the traversal.
        ControlTreeNodeProcessor resetProcessor = new ControlTreeNodeProcessor()
        {
            @Override
            public boolean process(ControlTreeNode node, List<ControlTreeNode> path)
            {
                // The node path from element 1 onward is compared with the shared builder's
                // displays, GPUs and layers paths. Those three nodes were already reset through
                // their dedicated controls above.
                ControlPath relativePath = node.getPath().getSubpath(1);
                if (displaysPath.equals(relativePath))
                {
                    // Handled above
                    return false;
                }

                if (gpusPath.equals(relativePath))
                {
                    // Handled above
                    return false;
                }

                if (layersPath.equals(relativePath))
                {
                    // Handled above
                    return false;
                }

                switch (node.getNodeType()) {
                case CONTROL:
                    ((Control) node).resetAttributes(true, false, true);
                    break;
                case COLLECTION:
                    ((ControlCollection) node).resetItemAttributes(true, false, true);
                    break;
                case ATTRIBUTE:
                    ((ControlAttribute<?>) node).reset(false, true);
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported node type ["+node.getNodeType()+"]");
                }
                return false;
            }
        };

        // The reset exclusion is switched on for the traversal and switched off in finally. It is
        // cleared even if a node throws UnsupportedOperationException.
        SimpleChangeExclusion resetExclusion = project.getResetExclusion();
        resetExclusion.setExcluded(true);
        try
        {
            ControlUtils.traverse(controlModel, resetProcessor, false);
        }
        finally
        {
            resetExclusion.setExcluded(false);
        }
    }

    /**
     * Restarts stack playbacks, then deletes all stacks and cues in one read-write transaction.
     * Afterwards it refreshes actors and clears the programmer model. The refresh and clear run
     * even if the transaction failed.
     */
    private void doResetCues(Project project)
    {
        log.debug("Resetting cues");

        ControlTree controlModel = project.getControlModel();

        // Playbacks are restarted before anything is deleted.
        PlaybackUtils.restartAllStackPlaybacks(controlModel, null);

        CueRepository cueRepository = project.getCueRepository();
        try
        {
            // Stacks are deleted before cues inside the same transaction. After that no cue should
            // be in use, so CueIsInUseException is rewrapped as ImplementationError.
            cueRepository.doInReadWriteTransaction(() -> {
                cueRepository.deleteAllStacks();
                try
                {
                    cueRepository.deleteAllCues();
                }
                catch (CueIsInUseException inUseException)
                {
                    throw new ImplementationError("Unexpected cue is in use exception", inUseException);
                }
                // Lambda requires return;
                return null;
            });
        }
        catch (Exception ex)
        {
            // Any Exception from the transaction is logged and shown later as an error dialog. The
            // method then continues with the refresh steps.
            log.error("Failed to reset the cue system", ex);
            DialogUtils.notifyLater("Failed to reset the cue system", DialogType.ERROR);
        }

        project.getActorSystem().refreshAll();

        project.getProgrammer().getModel().clear();
    }

    /**
     * Opens an FTP connection from the project's connection, deletes the exported show file at a
     * fixed server path, and closes the connection.
     */
    private void doResetExportedShow(ConnectionProject project)
    {
        log.debug("Resetting exported show");
        String path = "/ixvitix/media/.system/exported.show";

        FtpConnectionSource ftpConnectionSource = project.getConnection().getFtpConnectionSource();
        try
        {
            FtpConnection ftpConnection = ftpConnectionSource.getOpenConnection();
            try
            {
                // delete reports failure through its return value. It is turned into an
                // IOException so it reaches the same log-and-notify handler as connection errors.
                boolean deleteOk = ftpConnection.delete(path);
                if (!deleteOk)
                {
                    throw new IOException("Failed to delete exported show file");
                }
            }
            finally
            {
                // The connection is closed whether or not the delete succeeded.
                ftpConnection.close();
            }
        }
        catch (IOException ex)
        {
            // IOExceptions from opening, deleting or closing all end here. The user sees a
            // deferred error dialog and nothing is thrown.
            log.error("Failed to delete exported show file", ex);
            DialogUtils.notifyLater("Failed to reset exported show", DialogType.ERROR);
        }
    }
}
