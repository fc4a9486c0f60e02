/*
 * Lets the user type the name of a camera calibration file and stores it, under a fixed server
 * directory, in the open project's calibration path attribute. The action acts on the
 * OpenProjectCookie from the active connection's lookup. doActionPerformed first fetches the
 * attribute, then repeats an input dialog until an entry is accepted or the user backs out. When
 * the project is a ConnectionProject, each non-empty entry is checked on the server through its
 * FileManager before it is accepted.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.server.file.FileManager;
import com.ixvitix.api.server.file.ServerFileStat;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.vioso.ViosoUtils;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;

public class EditCurrentViosoFileAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    public EditCurrentViosoFileAction() {
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private EditCurrentViosoFileAction(Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        this.putValue(NAME, "Edit");
        this.putValue(SMALL_ICON, IconUtils.loadIcon("com/ixvitix/commander/vioso/icon/editCurrentViosoFile.png"));
        this.putValue(SHORT_DESCRIPTION, "Edit current camera calibration file selection manually");
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        OpenProjectCookie target = getTarget();

        Project project = target.getProject();
        ControlAttribute<String> vwfFilePathAttribute = ViosoUtils.extractVwfFilePathAttribute(project);
        if (vwfFilePathAttribute == null) {
            DialogUtils.notifyLater("Camera calibration not supported by server", DialogType.ERROR);
            return;
        }

        // Stays null for projects that are not a ConnectionProject, which switches off the
        // existence check below.
        FileManager fileManager = null;
        if (project instanceof ConnectionProject) {
            fileManager = ((ConnectionProject) project).getConnection().getFileManager();
        }
        // The dialog is pre-filled with only the part of the stored path that
        // FileUtils.getFileName yields for separator "/", because the directory prefix is added
        // back when saving.
        String originalValue = FileUtils.getFileName(vwfFilePathAttribute.getValue(), "/");
        String editedValue = originalValue;
        boolean editedValueOk = false;
        // Each pass shows the dialog with the last text entered, so a rejected entry reappears for
        // correction. The loop ends only when editedValueOk becomes true or through a return. An
        // empty entry shows an error and loops, and Cancel or closing the input dialog leaves the
        // attribute untouched.
        do {
            NotifyDescriptor.InputLine descriptor = new NotifyDescriptor.InputLine("Enter file path", "Camera calibration file selection");
            descriptor.setInputText(editedValue);
            Object result = DialogDisplayer.getDefault().notify(descriptor);
            if (!NotifyDescriptor.OK_OPTION.equals(result)) {
                return;
            }
            editedValue = descriptor.getInputText();
            if (editedValue.isEmpty()) {
                DialogUtils.notify("Path cannot be empty", DialogType.ERROR);
            } else {
                if (fileManager != null) {
                    // Existence is checked under the same fixed prefix that is used when storing,
                    // so whatever is typed is resolved relative to that server directory.
                    ServerFileStat stat = fileManager.stat("/ixvitix/vioso/" + editedValue);
                    if (!stat.isFound()) {
                        // A missing file is allowed but needs explicit confirmation: Yes accepts,
                        // No returns to the input dialog, and any other result aborts.
                        NotifyDescriptor confirmDescriptor = new NotifyDescriptor.Confirmation(new JLabel("Selected file does not exist on server, are you sure you want to set this path?"), "Are you sure?", NotifyDescriptor.YES_NO_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE);
                        Object confirmResult = DialogDisplayer.getDefault().notify(confirmDescriptor);
                        if (NotifyDescriptor.YES_OPTION.equals(confirmResult)) {
                            editedValueOk = true;
                        } else if (NotifyDescriptor.NO_OPTION.equals(confirmResult)) {
                            // Ask for the path again
                        } else {
                            // Cancelled or closed: leave the attribute unchanged
                            return;
                        }
                    } else {
                        editedValueOk = true;
                    }
                } else {
                    // Existence cannot be checked, accept the path as entered
                    editedValueOk = true;
                }
            }
        } while (!editedValueOk);

        // The stored value is always the fixed server directory plus the entered name, so for
        // "hall.vwf" it becomes "/ixvitix/vioso/hall.vwf".
        vwfFilePathAttribute.setValue("/ixvitix/vioso/" + editedValue);
    }

}
