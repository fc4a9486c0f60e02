/*
 * Approves a file chooser selection for loading a show file only when a combined approver, made of
 * a one-file approver and a readable-file approver, accepts it.
 */
package com.ixvitix.commander.core.showfile;

import com.ixvitix.commander.core.util.AndFileSelectionApprover;
import com.ixvitix.commander.core.util.OneFileSectionApprover;
import com.ixvitix.commander.core.util.ReadableFileSelectionApprover;

import java.io.File;

import org.openide.filesystems.FileChooserBuilder;

public class LoadShowfileSelectionApprover implements FileChooserBuilder.SelectionApprover
{
    private final FileChooserBuilder.SelectionApprover delegate;
    private LoadShowfileSelectionApprover()
    {
        this.delegate = new AndFileSelectionApprover(
            OneFileSectionApprover.getInstance(),
            new ReadableFileSelectionApprover());
    }
    
    
    /**
     * One shared instance, created when the class is initialised; the private constructor leaves
     * getInstance as the only way to get it.
     */
    private static final LoadShowfileSelectionApprover instance
        = new LoadShowfileSelectionApprover();
    public static LoadShowfileSelectionApprover getInstance()
    {
        return instance;
    }

    @Override
    public boolean approve(File[] selection)
    {
        return delegate.approve(selection);
    }
}
