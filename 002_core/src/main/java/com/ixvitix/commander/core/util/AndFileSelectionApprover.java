package com.ixvitix.commander.core.util;

import java.io.File;

import org.openide.filesystems.FileChooserBuilder;

/**
 * Takes an array of selection approvers and combines them all into one approver
 * by returning true only if all underlying approvers return true for
 * approval.
 */
public class AndFileSelectionApprover implements FileChooserBuilder.SelectionApprover {
    private final FileChooserBuilder.SelectionApprover[] delegates;
    
    public AndFileSelectionApprover(FileChooserBuilder.SelectionApprover ... delegates) {
        if (delegates == null) {
            throw new IllegalArgumentException("Null delegates");
        }
        // The array is stored as given; an empty array approves every selection.
        this.delegates = delegates;
    }

    @Override
    public boolean approve(File[] selection) {
        for (FileChooserBuilder.SelectionApprover delegate : delegates) {
            // Stops at the first refusal, so later approvers are not consulted.
            if (!delegate.approve(selection)) {
                return false;
            }
        }
        return true;
    }
}
