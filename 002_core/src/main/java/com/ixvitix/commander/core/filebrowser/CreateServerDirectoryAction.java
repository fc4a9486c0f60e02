/*
 * A toolbar action that asks for a name and creates a subdirectory inside the selected server
 * directory, enabled only when the lookup target is a directory. doActionPerformed loops: it
 * prompts for a valid name, then checks and creates the directory off the event thread behind a
 * cancellable progress dialog, with results handed back through one-element arrays. A name clash
 * shows a warning and prompts again with the rejected name. Success fires a createdPath property
 * change carrying the new ServerFileRep; failure shows an error and stops.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.server.file.FileManager;
import com.ixvitix.api.server.file.FileManagerException;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.api.util.CodePointUtils;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.swing.Action;

import org.netbeans.api.progress.ProgressUtils;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateServerDirectoryAction extends AbstractSingleRyoAction<ServerFileRep> {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(CreateServerDirectoryAction.class);

	/**
	 * The name of the property fired when a directory has been created.
	 */
	public static final String PROPERTY_CREATED_PATH = "createdPath";

	//-------------------------------------------------------------------------

	private static final Pattern validDirectoryNamePattern = Pattern.compile("^[^\\\\/\\r\\n\\t]+$");

	/**
	 * @param lookup the providing Lookup
	 */
	public CreateServerDirectoryAction(Lookup lookup) {
		// Binds the action to ServerFileRep targets in the given lookup; the name, icon and
		// tooltip come from bundle and icon resources.
		super(ServerFileRep.class, lookup);
		putValue(Action.NAME, NbBundle.getMessage(CreateServerDirectoryAction.class, "CreateServerDirectoryAction.name"));
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/folderCreate.png", false));
		putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(CreateServerDirectoryAction.class, "CreateServerDirectoryAction.toolTip"));
	}

	@Override
	public boolean hasAppropriateTarget() {
		if (!super.hasAppropriateTarget()) {
			return false;
		}
		ServerFileRep ref = getTarget();
		// Only a directory can receive a new child, so a selected file disables the action.
		return ref.isDirectory();
	}

	protected void doActionPerformed(ActionEvent e) {
		final ServerFileRep parent = getTarget();
		// This is only the first suggestion; after a name clash, the rejected name is offered
		// again instead.
		String newDirectoryName = "NewFolder";

		while (true) {
			newDirectoryName = askForNewDirectoryName(newDirectoryName);
			if (newDirectoryName == null) {
				return;
			}
			final String directoryNameToCreate = newDirectoryName;
			// One-element arrays let the background Runnable hand values back, because it can only
			// capture effectively final locals; all start as null, so a run that never sets them
			// is detectable.
			final ServerSideResult[] resultRecepticle = new ServerSideResult[1];
			resultRecepticle[0] = null;
			final String[] changeNameMessageRecepticle = new String[1];
			changeNameMessageRecepticle[0] = null;
			final ServerFileRep[] createdFileRepRecepticle = new ServerFileRep[1];
			createdFileRepRecepticle[0] = null;
			// Blocks until the Runnable finishes or the user cancels, so the result arrays are
			// read only afterward.
			ProgressUtils.runOffEventDispatchThread(new Runnable() {
				@Override
				public void run() {
					try {
						ServerFileRep newFileRep = parent.getChild(directoryNameToCreate);
						// An existing entry, whether it is a directory or not, asks for a
						// different name rather than failing.
						if (newFileRep.isFound()) {
							if (newFileRep.isDirectory()) {
								changeNameMessageRecepticle[0] = "This directory already exists";
								resultRecepticle[0] = ServerSideResult.CHANGE_NAME;
								return;
							} else {
								changeNameMessageRecepticle[0] = "This path already exists, but does not point to a directory";
								resultRecepticle[0] = ServerSideResult.CHANGE_NAME;
								return;
							}
						}
						FileManager fileManager = newFileRep.getFileManager();
						// A false return and a FileManagerException both end as FAILURE; only the
						// exception message is logged.
						boolean mkdirOk = fileManager.mkdir(newFileRep.getAbsolutePath());
						if (mkdirOk) {
							resultRecepticle[0] = ServerSideResult.SUCCESS;
							createdFileRepRecepticle[0] = newFileRep;
						} else {
							resultRecepticle[0] = ServerSideResult.FAILURE;
						}
					} catch (FileManagerException ex) {
						log.error("Failed to create directory: {}", ex.getMessage());
						resultRecepticle[0] = ServerSideResult.FAILURE;
					}
				}
			}, "Creating server directory", new AtomicBoolean(), /*canCancel?*/ true);

			ServerSideResult result = resultRecepticle[0];
			if (result == ServerSideResult.SUCCESS) {
				// Listeners receive the created ServerFileRep as the new value; the old value is
				// null.
				firePropertyChange(PROPERTY_CREATED_PATH, null, createdFileRepRecepticle[0]);
				return;
			} else if (result == ServerSideResult.FAILURE) {
				DialogUtils.notifyLater("Failed to create directory", DialogType.ERROR);
				return;
			} else if (result == ServerSideResult.CHANGE_NAME) {
				// There is no return here, so the loop repeats and the prompt shows the rejected
				// name again.
				DialogUtils.notifyLater(changeNameMessageRecepticle[0], DialogType.WARNING);
			} else if (result == null) {
				// A null result, for example after cancelling the progress dialog, ends the action.
				return;
			} else {
				throw new UnsupportedOperationException("Unsupported result [" + result + "]");
			}
		}

	}

	/**
	 * Returns null when the dialog closes with anything other than OK; invalid input shows an
	 * error and reopens the dialog with the rejected text.
	 */
	private String askForNewDirectoryName(String suggestedName) {
		NotifyDescriptor.InputLine inputDescriptor = new NotifyDescriptor.InputLine("Enter new directory name", "Create directory");
		String directoryName = suggestedName;
		while (true) {
			inputDescriptor.setInputText(directoryName);
			Object option = DialogDisplayer.getDefault().notify(inputDescriptor);
			if (!NotifyDescriptor.OK_OPTION.equals(option)) {
				return null;
			}
			directoryName = inputDescriptor.getInputText();
			boolean validDirectoryName = isValidDirectoryName(directoryName);
			if (validDirectoryName) {
				return directoryName;
			}
			DialogUtils.notify("Invalid directory name", DialogType.ERROR);
		}
	}

	/**
	 * Accepts a name such as "Photos 2", but rejects empty names, names over 64 chars, names
	 * containing a slash, backslash, carriage return, newline or tab, and names that fail
	 * CodePointUtils.validateCommonIssuesUTF16LE.
	 */
	private boolean isValidDirectoryName(String directoryName) {
		if (directoryName == null || directoryName.isEmpty()) {
			log.warn("Invalid directory name due null or empty");
			return false;
		}
		// length() counts UTF-16 chars, so each supplementary character counts as two toward the
		// limit of 64.
		if (directoryName.length() > 64) {
			log.warn("Invalid directory name due length");
			return false;
		}
		if (!validDirectoryNamePattern.matcher(directoryName).matches()) {
			log.warn("Invalid directory name not matching regex");
			return false;
		}
		if (!CodePointUtils.validateCommonIssuesUTF16LE(directoryName)) {
			log.warn("Invalid directory name due codepoint issue");
			return false;
		}

		return true;
	}

	private static enum ServerSideResult {
		SUCCESS,
		CHANGE_NAME,
		FAILURE
	}
}
