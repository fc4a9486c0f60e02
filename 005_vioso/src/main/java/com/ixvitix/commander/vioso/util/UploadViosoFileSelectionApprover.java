/*
 * Decides whether a file-chooser selection is acceptable as a vwf file to read for upload. One
 * eagerly created shared instance forwards each check to a combined approver. That approver
 * requires exactly one file, a vwf extension and a readable file. It mirrors the download
 * approver, with extension and readability checks in place of the writable-parent and overwrite
 * checks.
 */
package com.ixvitix.commander.vioso.util;

import com.ixvitix.commander.core.util.AndFileSelectionApprover;
import com.ixvitix.commander.core.util.ExtensionFilterFileSelectionApprover;
import com.ixvitix.commander.core.util.OneFileSectionApprover;
import com.ixvitix.commander.core.util.ReadableFileSelectionApprover;

import java.io.File;

import org.openide.filesystems.FileChooserBuilder;

/**
 * Combines {@link com.ixvitix.commander.core.util.OneFileSectionApprover},
 * {@link com.ixvitix.commander.core.util.ExtensionFilterFileSelectionApprover} with vwf as
 * the whitelisted extension, and {@link com.ixvitix.commander.core.util.ReadableFileSelectionApprover}.
 */
public class UploadViosoFileSelectionApprover implements FileChooserBuilder.SelectionApprover {
	/**
	 * Set once in the constructor; because it is final, the same combination applies to all
	 * selections.
	 */
	private final FileChooserBuilder.SelectionApprover delegate;

	private UploadViosoFileSelectionApprover() {
		// All three must accept; a selection of a readable file with another extension is rejected
		// by the allower.
		delegate = new AndFileSelectionApprover(
			OneFileSectionApprover.getInstance(),
			ExtensionFilterFileSelectionApprover.createAllower("vwf"),
			new ReadableFileSelectionApprover()
		);
	}

	/**
	 * Created when the class is first loaded; callers obtain it through getInstance only.
	 */
	private static final UploadViosoFileSelectionApprover instance = new UploadViosoFileSelectionApprover();
	public static UploadViosoFileSelectionApprover getInstance() {
		return instance;
	}

	/**
	 * Forwards the selection unchanged; the delegate's result is returned as is.
	 */
	public boolean approve(File[] selection) {
		return delegate.approve(selection);
	}
}
