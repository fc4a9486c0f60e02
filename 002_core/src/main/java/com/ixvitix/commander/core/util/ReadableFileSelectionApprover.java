/*
 * Approves a file chooser selection only if every file, after the optional default extension is
 * added, exists and is readable. Files are checked in array order and checking stops at the first
 * failure, which shows an error notification for that one file and returns false. An empty
 * selection has nothing to check and is approved.
 */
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
    SelectionApprover that will reject selection if data array contains missing or unreadable files.

    Allows multiple file selection.

    Supports custom extension. If used extension will be added automatically before checking if the file exists. 
*/
public class ReadableFileSelectionApprover implements FileChooserBuilder.SelectionApprover {

    /**
     * When null, files are checked exactly as chosen; otherwise each file passes through
     * FileUtils.addDefaultExtension before it is checked.
     */
    private final String defaultExtension;

    public ReadableFileSelectionApprover() {
        this(null);
    }

    public ReadableFileSelectionApprover(String defaultExtension) {
        this.defaultExtension = defaultExtension;
    }

    @Override
    public boolean approve(File[] selection) {
        assert (selection != null) : "Null selection";
        for (int i = 0 ; i < selection.length ; i++) {
            // test that file exists and is readable
            File file = selection[i];
            assert (file != null) : "Null file at position " + i;
            // The adjusted File is only a local used for the checks. The selection array itself is
            // not modified.
            if (defaultExtension != null)
                file = FileUtils.addDefaultExtension(file, defaultExtension);
            // Existence is tested before readability, so a missing file gets the "does not exist"
            // message and not "cannot be read".
            boolean exists = file.exists();
            if (!exists) {
                reportMissingFile(file);
                return false;
            }
            boolean readable = file.canRead();
            if (!readable) {
                reportUnreadableFile(file);
                return false;
            }
        }
        return true;
    }

    private void reportMissingFile(File file) {
        String prettyPath = LocalFileSystem.getDisplayPath(file);
        // Shortens the display path from its start, using "..." as the marker and 30 as the length
        // limit.
        String pathString = StringUtils.abbreviateStart(prettyPath, "...", 30); // TODO: Hardcoded
        String message = "File [" + pathString + "] does not exist";
        DialogUtils.notifyLater(message, DialogType.ERROR);
    }

    private void reportUnreadableFile(File file) {
        String prettyPath = LocalFileSystem.getDisplayPath(file);
        String pathString = StringUtils.abbreviateStart(prettyPath, "...", 30); // TODO: Hardcoded
        String message = "File [" + pathString + "] cannot be read";
        DialogUtils.notifyLater(message, DialogType.ERROR);
    }

}
