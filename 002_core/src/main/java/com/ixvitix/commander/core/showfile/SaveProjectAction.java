/*
 * Saves the open project to a show file in two phases. On the calling thread it asks for a target
 * file, adds the file extension and has SaveProjectSupport extract the project state. The write
 * then runs on a background thread behind a progress dialog. A failure in either phase goes to the
 * same report method, which annotates the exception, logs it and posts it to the message log with
 * the target path. If the file dialog is cancelled, the action ends with no further work.
 */
package com.ixvitix.commander.core.showfile;

import com.ixvitix.api.showfile.ShowfileUtils;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.core.component.ShowfileFileChooserBuilder;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.message.MessageLogUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.io.File;

import org.apache.commons.lang3.time.StopWatch;
import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.ErrorManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action to save current Project to Ixvitix Show file.
 */
@ActionID(category = "File", id = "com.ixvitix.commander.core.SaveProject")
@ActionRegistration(lazy = false, displayName = SaveProjectAction.ACTION_NAME)
@ActionReference(path = "Menu/File", position = 200)
public class SaveProjectAction
extends AbstractSingleRyoAction<OpenProjectCookie>
{

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(SaveProjectAction.class);

    public static final String ACTION_NAME = "Save show...";

    private final boolean isCommander;

    public SaveProjectAction()
    {
        // Ties the action to the active connection's lookup, as given by the ConnectionManager
        // service.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private SaveProjectAction(Lookup context)
    {
        // The cookie type and the lookup go to the superclass; doActionPerformed later gets the
        // cookie from getTarget().
        super(OpenProjectCookie.class, context);
        putValue(NAME, ACTION_NAME);
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/save.png", false));
        putValue(SHORT_DESCRIPTION, "Save current server state to a show file");
        this.isCommander = Lookup.getDefault().lookup(IdentityService.class).isCommander();
    }

    @Override
    protected void doActionPerformed(ActionEvent ae)
    {
        File file;
        {
            FileChooserBuilder builder = new ShowfileFileChooserBuilder("Save show file", false, true);
            builder.setApproveText("Save");
            builder.setTitle("Save show file");
            builder.setAcceptAllFileFilterUsed(false);
            builder.setSelectionApprover(SaveShowfileSelectionApprover.getInstance());
            file = builder.showSaveDialog();
            // Null means the user closed or cancelled the dialog.
            if (file == null)
            {
                return;
            }
        }

        OpenProjectCookie openProjectCookie = getTarget();
        Project project = openProjectCookie.getProject();

        SaveProjectSupport saveProjectSupport = new SaveProjectSupport(project);
        // The chosen path with the save support's extension added, so the file that is written,
        // and the path reported on failure, can differ from what was typed.
        final File finalFile = new File(ShowfileUtils.addFileExtension(file.getPath(), saveProjectSupport.getExtension()));

        StopWatch sw = new StopWatch();
        sw.start();
        try
        {
            // Runs before the background save; if it fails, the method returns without starting
            // that save.
            saveProjectSupport.extract();
        }
        catch (Exception ex)
        {
            this.reportShowSaveFailure(finalFile, ex);
            return;
        }
        // The stopwatch started after the dialog closed, so this logs only the extraction time.
        log.debug("Completed EDT part of save after {} ms", sw.getTime());

        ProgressHandle progressHandle = ProgressHandle.createHandle("Saving show file ...");

        Runnable saveTask = () ->
        {
            progressHandle.start();
            try
            {
                saveProjectSupport.doSave(finalFile, true);
            }
            catch (Exception ex)
            {
                reportShowSaveFailure(finalFile, ex);
            }
            finally
            {
                // In finally so that the progress handle finishes even when the save throws.
                progressHandle.finish();
            }
        };
        // The two zeros are the wait-cursor and dialog delays in milliseconds, so both appear at
        // once; false leaves out the detail label.
        BaseProgressUtils.runOffEventThreadWithProgressDialog(
                saveTask,
                "Please wait",
                progressHandle,
                false,
                0,
                0);
    }

    private void reportShowSaveFailure(File targetFile, Exception ex)
    {
        // First, if exception is not annotated yet, annotate it.
        ErrorManager errorManager = ErrorManager.getDefault();
        ErrorManager.Annotation[] annotations = errorManager.findAnnotations(ex);
        // Only an exception that has no annotation yet gets one, so an annotation added earlier is
        // kept.
        if (annotations == null || annotations.length == 0)
        {
            errorManager.annotate(ex, "Failed to save show file, see message log for details");
        }

        // Second, post the failure onto the MessageLog as well.
        log.error("Failed to save show file", ex);
        // Both phases report here; the absolute target path is the message argument, and the
        // exception's own message is passed along too.
        MessageLogUtils.postError(
            SaveProjectAction.class,
            "SaveProjectAction.error.failedToSaveShow.msgTitle",
            MessageLogUtils.EMPTY_ARGUMENTS,
            "SaveProjectAction.error.failedToSaveShow.msgText",
            new Object[]
            {
                targetFile.getAbsolutePath()
            },
            ex.getMessage(),
            ex);
    }
}
