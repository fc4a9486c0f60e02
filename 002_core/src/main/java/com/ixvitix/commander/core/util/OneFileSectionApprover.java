package com.ixvitix.commander.core.util;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.io.File;

import org.openide.filesystems.FileChooserBuilder;

///////////////////////////////////////////////////////////////////////////////
/**
    SelectionApprover that reports an error and rejects selection if data array has the wrong number of elements.

    Used to verify single file selection.
*/
public class OneFileSectionApprover implements FileChooserBuilder.SelectionApprover {

    private OneFileSectionApprover() {
    }

    private static final OneFileSectionApprover instance = new OneFileSectionApprover();

    public static OneFileSectionApprover getInstance() {
        return instance;
    }

    @Override
    public boolean approve(File[] selection) {
        assert (selection != null) : "Null selection";
        if (selection.length != 1) {
            // The error is shown later rather than inside approve, so the chooser is not blocked.
            DialogUtils.notifyLater("Please select exactly one file", DialogType.ERROR);
            return false;
        }
        return true;
    }

}
