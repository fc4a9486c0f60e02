/*
 * Abstract paste type that imports a list of files, supplied by a subclass, into the media slot it
 * targets. paste returns early on an empty list and asks for confirmation when a virtual or root
 * item is present. It then either imports directly on the calling thread or runs the import off
 * the event thread behind a progress dialog. Both paths use a FileRepMediaImporter bound to the
 * target library and the serial access queue, and both report an import error through a deferred
 * error dialog. paste returns null in every case.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.filebrowser.FileRepInfoService;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFileRepToSlotPasteType extends PasteType {
	private static final Logger log = LoggerFactory.getLogger(AbstractFileRepToSlotPasteType.class);

	/**
	 * Fetched once from the default lookup when the class loads, and shared by all instances.
	 */
	private static final FileRepInfoService infoService = Lookup.getDefault().lookup(FileRepInfoService.class);

	private final Project targetProject;
	private final MediaSlot targetSlot;

	public AbstractFileRepToSlotPasteType(Project targetProject, MediaSlot targetSlot) {
		this.targetProject = targetProject;
		this.targetSlot = targetSlot;
	}

	/**
	 * An empty list makes paste return without importing anything.
	 */
	protected abstract List<FileRep> getFileReps();

	@Override
	public Transferable paste() throws IOException {
		List<FileRep> fileReps = getFileReps();
		if (fileReps.isEmpty()) {
			return null;
		}

		// Check if this is a dangerous paste (entire drives or virtual items)
		boolean suspiciousFilesOk = checkForSuspiciousFiles(fileReps);
		if (!suspiciousFilesOk) {
			return null;
		}

		// The import counts as fast only for 30 items or fewer, none of them local, a directory or
		// a sequence; for example, five remote files import inline, while 31 items or a single
		// folder go through the progress dialog.
		boolean fast = true;
		if (fileReps.size() > 30) {
			fast = false;
		} else {
			for (FileRep fileRep : fileReps) {
				if (fileRep instanceof LocalFileRep || fileRep.isDirectory() ||
						fileRep.isSequence()) {
					fast = false;
					break;
				}
			}
		}

		// When the target project is not a ConnectionProject, both the importer and the
		// interactions receive null.
		ConnectionProject commanderServerConnection = targetProject instanceof ConnectionProject ? (ConnectionProject)targetProject : null;
		ServerConnection connection = commanderServerConnection != null ? commanderServerConnection.getConnection() : null;

		FileRepMediaImporter importer = new FileRepMediaImporter(connection,
																 targetSlot.getCollection().getLibrary(),
																 SerialAccess.getQueue());
		importer.setInteractions(new CommanderMediaImporterInteractions(commanderServerConnection));

		if (fast) {
			// Files are placed starting at the target slot's collection index and slot index.
			ImportReport report = importer.importFileReps(fileReps, targetSlot.getCollectionIndex(), targetSlot.getIndex());
			checkAndProcessError(report);
		} else {
			ProgressHandle progressHandle = ProgressHandle.createHandle("Importing medias");
			// The finally block closes the progress handle even if the import throws; the import
			// waits for the progress dialog before it starts.
			Runnable importTask = () -> {
				progressHandle.start();
				try {
					GuiUtils.waitForProgressDialog();
					ImportReport report = importer.importFileReps(fileReps, targetSlot.getCollectionIndex(), targetSlot.getIndex());
					checkAndProcessError(report);
				} finally {
					progressHandle.finish();
				}
			};
			// The zero delays show the wait cursor and the dialog at once; the task itself runs
			// off the event thread.
			BaseProgressUtils.runOffEventThreadWithProgressDialog(importTask, "Please wait", progressHandle, true, 0, 0);
		}

		return null;
	}

	private boolean checkForSuspiciousFiles(List<FileRep> fileReps) {
		List<FileRep> suspiciousFileReps = new ArrayList<>();
		// The loop stops at the first virtual or root item, so the dialog lists at most one entry.
		for (FileRep fileRep : fileReps) {
			boolean virtual = infoService.isVirtual(fileRep);
			boolean root =  infoService.isRoot(fileRep);
			if (virtual || root) {
				suspiciousFileReps.add(fileRep);
				break;
			}
		}

		if (suspiciousFileReps.isEmpty()) {
			return true;
		}

		// The paste goes ahead only when the user answers yes.
		return confirmSuspiciousFileImport(suspiciousFileReps);
	}

	private boolean confirmSuspiciousFileImport(List<FileRep> suspiciousFileReps) {
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append("<html>You have included entire drives or other comparable large items in what you're importing:");
		messageBuilder.append("<br>&nbsp;<br>");
		for (FileRep suspiciousFileRep : suspiciousFileReps) {
			String displayName = infoService.getDisplayName(suspiciousFileRep);
			// Display names are escaped because the message is rendered as HTML.
			messageBuilder.append(HtmlUtils.escapeHTML(displayName));
			messageBuilder.append("<br>");
		}
		messageBuilder.append("&nbsp;<br>");
		messageBuilder.append("Are you sure you want to try to import them?");

		return DialogUtils.confirmYesNo(messageBuilder.toString(),
										"Are you sure?",
										DialogType.QUESTION);
	}

	private void checkAndProcessError(ImportReport report) {
		// A null error means the import succeeded, and no dialog is shown.
		Throwable error = report.getError();
		if (error != null) {
			String message = "Failed to add media [" + error.getLocalizedMessage() + "]";
			DialogUtils.notifyLater(message, DialogType.ERROR);
		}
	}

}
