package com.ixvitix.commander.core.util;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.file.LocalFileSystem;
import com.ixvitix.api.util.StringUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.io.File;

import org.openide.filesystems.FileChooserBuilder;

///////////////////////////////////////////////////////////////////////////////
/**
    SelectionApprover that requires exactly one file, rejects an existing unwritable file and asks for confirmation 
    before an existing file is overwritten.
    
    Supports custom extension. If used extension will be added automatically before checking if the file exists. 
*/
public class OverwriteFileSelectionApprover implements FileChooserBuilder.SelectionApprover {

    private final String defaultExtension;

    public OverwriteFileSelectionApprover() {
        this(null);
    }

    public OverwriteFileSelectionApprover(String defaultExtension) {
        this.defaultExtension = defaultExtension;
    }

    @Override
    public boolean approve(File[] selection) {
        assert (selection != null) : "Null selection";
        if (selection.length != 1) {
            throw new IllegalArgumentException("Exactly one file required");
        }
        // test that file can be written
        File file = selection[0];
        if (defaultExtension != null)
            file = FileUtils.addDefaultExtension(file, defaultExtension);
        // A file that does not exist is approved without a writability check on its directory.
        if (file.exists()) {
            if (!file.canWrite()) {
                reportUnwritableFile(file);
                return false;
            }
            boolean canOverwrite = confirmOverwriteFile(file);
            if (!canOverwrite)
                return false;
        }
        return true;
    }

    private void reportUnwritableFile(File file) {
        String prettyPath = LocalFileSystem.getDisplayPath(file);
        // Keeps the last 30 characters of the display path, with the start shortened with "...",
        // so the file name stays visible.
        String pathString = StringUtils.abbreviateStart(prettyPath, "...", 30); // TODO: Hardcoded
        String message = "File [" + pathString + "] cannot be overwritten";
        DialogUtils.notifyLater(message, DialogType.ERROR);
    }

    private boolean confirmOverwriteFile(File file) {
        String prettyPath = LocalFileSystem.getDisplayPath(file);
        String pathString = StringUtils.abbreviateStart(prettyPath, "...", 30); // TODO: Hardcoded
        boolean ok = DialogUtils.confirmOkCancel("File [" + pathString + "] already exists. Overwrite it?", "Overwrite file", DialogType.QUESTION);
        if (!ok)
            return false;
        return true;
    }

}
