/*
 * Drop target that accepts dragged cues only as a link action and appends them to a stack through
 * AppendCueToStackPasteType. On every drag enter, drag over and action change, the inner listener
 * accepts the link only when the cue flavour is offered and the source allows linking, and it
 * rejects otherwise. On drop it repeats that check, pulls the cue IDs from the transferable, runs
 * the paste and reports success or failure to the drag source.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.commander.core.cue.AppendCueToStackPasteType;
import com.ixvitix.commander.core.cue.CueCookie;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.TransferUtils;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.List;
import java.util.TooManyListenersException;

import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CueStackListPanelDropTarget extends DropTarget {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(CueStackListPanelDropTarget.class);

	private class Listener extends DropTargetAdapter {

		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
			onChange(dtde);
		}

		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			onChange(dtde);
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
			onChange(dtde);
		}

		private void onChange(DropTargetDragEvent dtde) {
			boolean contentSupported = TransferUtils.isAnyFlavourSupported(dtde,
					CueTransferUtils.CUE_FLAVOR);
			// The source actions must include LINK: COPY|LINK is accepted, COPY alone is rejected.
			boolean actionSuported = (dtde.getSourceActions() & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK;
			if (contentSupported && actionSuported) {
				dtde.acceptDrag(DnDConstants.ACTION_LINK);
			} else {
				dtde.rejectDrag();
			}
		}

		@Override
		public void drop(DropTargetDropEvent dtde) {
			boolean contentSupported = TransferUtils.isAnyFlavourSupported(dtde,
					CueTransferUtils.CUE_FLAVOR);
			boolean actionSuported = (dtde.getSourceActions() & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK;
			if (contentSupported && actionSuported) {
				// The drop is accepted before the transferable is read, and every path after this
				// ends with a dropComplete call.
				dtde.acceptDrop(DnDConstants.ACTION_LINK);
				Transferable t = dtde.getTransferable();
				PasteType pasteType = getPasteType(t);
				if (pasteType != null) {
					try {
						pasteType.paste();
					} catch (IOException ex) {
						log.error("Failed to paste", ex);
						// Returning here keeps dropComplete(true) from also being reported after
						// the failed paste.
						dtde.dropComplete(false);
						return;
					}
					dtde.dropComplete(true);
				} else {
					log.warn("No paste type either though drag accepted");
					dtde.dropComplete(false);
				}
			} else {
				dtde.rejectDrop();
			}
		}

		/**
		 * Gives null when no local cue object can be extracted or when the transferred ID list is
		 * null or empty; otherwise it gives a paste type with this target's project, the cue IDs
		 * and null as its third argument.
		 */
		private PasteType getPasteType(Transferable t) {
			CueCookie cueStackCookie = (CueCookie) TransferUtils.extractLocalData(t,
					CueTransferUtils.CUE_FLAVOR);
			if (cueStackCookie != null) {
				List<Integer> cueIds = CueTransferUtils.getTransferredCueIds(t);
				if (cueIds != null && !cueIds.isEmpty()) {
					return new AppendCueToStackPasteType(project, cueIds, null);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

	}

	private final Project project;

	private final Listener listener;

	public CueStackListPanelDropTarget(Project project) {
		this.project = project;
		// LINK is the only default action, matching what the listener accepts.
		setDefaultActions(DnDConstants.ACTION_LINK);
		this.listener = new Listener();
		try {
			addDropTargetListener(this.listener);
		} catch (TooManyListenersException ex) {
			// DropTarget takes a single listener; this one is added to a freshly built target, and
			// failure is rethrown unchecked as ImplementationError.
			throw new ImplementationError("Failed to add listener", ex);
		}
	}

}
