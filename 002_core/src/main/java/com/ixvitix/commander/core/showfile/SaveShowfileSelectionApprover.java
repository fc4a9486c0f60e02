/*
 * Approves a save-file selection by delegating to one AndFileSelectionApprover. That approver is
 * built from the single-file, writable-parent and overwrite approvers, the last one given the
 * showfile extension. One shared instance is created when the class loads and is returned by
 * getInstance().
 */
package com.ixvitix.commander.core.showfile;

import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.core.util.AndFileSelectionApprover;
import com.ixvitix.commander.core.util.OneFileSectionApprover;
import com.ixvitix.commander.core.util.OverwriteFileSelectionApprover;
import com.ixvitix.commander.core.util.WritableParentFileSelectionApprover;

import java.io.File;

import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.Lookup;

public class SaveShowfileSelectionApprover implements FileChooserBuilder.SelectionApprover {

    private final FileChooserBuilder.SelectionApprover delegate;

    private SaveShowfileSelectionApprover() {
        // Same rule as in SaveProjectSupport: "psf" for the commander identity, "ppsf" otherwise;
        // it is fixed once, because the single instance is built at class load.
        String extension = Lookup.getDefault().lookup(IdentityService.class).isCommander() ? "psf" : "ppsf";
        this.delegate = new AndFileSelectionApprover(OneFileSectionApprover.getInstance(),
                WritableParentFileSelectionApprover.getInstance(), 
                new OverwriteFileSelectionApprover(extension));
    }

    // + + +   S I N G L E T O N   S E C T I O N   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +   + + +
    private static final SaveShowfileSelectionApprover instance = new SaveShowfileSelectionApprover();

    public static SaveShowfileSelectionApprover getInstance() {
        return instance;
    }

    @Override
    public boolean approve(File[] selection) {
        return delegate.approve(selection);
    }
    
}
