/*
 * Decides whether a file-chooser selection is acceptable as a target for saving a vwf file. A
 * single shared instance forwards every check to one combined approver. The combined approver
 * requires exactly one selected file and a writable parent directory, and applies an overwrite
 * check set up with the vwf extension.
 */
package com.ixvitix.commander.vioso.util;

import com.ixvitix.commander.core.util.AndFileSelectionApprover;
import com.ixvitix.commander.core.util.OneFileSectionApprover;
import com.ixvitix.commander.core.util.OverwriteFileSelectionApprover;
import com.ixvitix.commander.core.util.WritableParentFileSelectionApprover;

import java.io.File;

import org.openide.filesystems.FileChooserBuilder;

/**
 * Combines {@link com.ixvitix.commander.core.util.OneFileSectionApprover},
 * {@link com.ixvitix.commander.core.util.WritableParentFileSelectionApprover} and
 * {@link com.ixvitix.commander.core.util.OverwriteFileSelectionApprover} with vwf as
 * the extension.
 */
public class DownloadViosoFileSelectionApprover implements FileChooserBuilder.SelectionApprover {
	/**
	 * Built once in the constructor and never replaced, so every call to approve runs the same
	 * three checks.
	 */
	private final FileChooserBuilder.SelectionApprover delegate;

	private DownloadViosoFileSelectionApprover() {
		// AndFileSelectionApprover joins the three approvers, so the selection is approved only if
		// all three accept it.
		delegate = new AndFileSelectionApprover(
			OneFileSectionApprover.getInstance(),
			WritableParentFileSelectionApprover.getInstance(),
			new OverwriteFileSelectionApprover("vwf")
		);
	}

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final DownloadViosoFileSelectionApprover instance = new DownloadViosoFileSelectionApprover();
	public static DownloadViosoFileSelectionApprover getInstance() {
		return instance;
	}

	/**
	 * The result depends only on the delegate; this class adds no checks of its own.
	 */
	public boolean approve(File[] selection) {
		return delegate.approve(selection);
	}
}
