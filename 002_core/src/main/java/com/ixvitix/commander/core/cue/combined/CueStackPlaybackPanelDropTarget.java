/*
 * Accepts drags onto a playback panel only when they carry a cue stack or a cue stack entry key
 * and the source offers a link action. A drop turns into a paste that selects that stack or entry
 * on the playback at playbackIndex. The constructor registers one inner listener. Its three drag
 * callbacks share a single accept/reject check, and drop repeats that check before it reads the
 * transferable and runs the paste type built from it. A drop is completed with success only when a
 * paste type was found and its paste did not throw IOException.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.commander.core.cue.CueStackCookie;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.cue.playback.SelectCueStackEntryPasteType;
import com.ixvitix.commander.core.cue.playback.SelectCueStackPasteType;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.TransferUtils;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.TooManyListenersException;

import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CueStackPlaybackPanelDropTarget extends DropTarget {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(CueStackPlaybackPanelDropTarget.class);

    private final Project project;
    private final int playbackIndex;
    private final Listener listener;

    public CueStackPlaybackPanelDropTarget(Project project, int playbackIndex) {
        this.project = project;
        this.playbackIndex = playbackIndex;
        // Link is the only default action, and both onChange and drop also require the drag source
        // to offer ACTION_LINK.
        setDefaultActions(DnDConstants.ACTION_LINK);
        listener = new Listener();
        // AWT's DropTarget holds a single listener and throws TooManyListenersException for a
        // second one, so a failure on this first registration is treated as a programming error.
        try {
            addDropTargetListener(listener);
        } catch (TooManyListenersException ex) {
            throw new ImplementationError("Failed to add listener", ex);
        }
    }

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

        /**
         * Both tests must pass: a drag whose source offers only COPY|MOVE (value 3) gives 3 &
         * ACTION_LINK == 0 and is rejected even when a supported flavour is present.
         */
        private void onChange(DropTargetDragEvent dtde) {
            boolean contentSupported = TransferUtils.isAnyFlavourSupported(dtde,
                    CueTransferUtils.CUE_STACK_FLAVOR,
                    CueTransferUtils.CUE_STACK_ENTRY_KEY_FLAVOR);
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
                    CueTransferUtils.CUE_STACK_FLAVOR,
                    CueTransferUtils.CUE_STACK_ENTRY_KEY_FLAVOR);
            boolean actionSuported = (dtde.getSourceActions() & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK;
            if (contentSupported && actionSuported) {
                // The drop must be accepted before its transferable data is read.
                dtde.acceptDrop(DnDConstants.ACTION_LINK);
                Transferable t = dtde.getTransferable();
                // Null when neither flavour produced an object from the transferable.
                PasteType pasteType = getPasteType(t);
                if (pasteType != null) {
                    try {
                        pasteType.paste();
                    } catch (IOException ex) {
                        log.error("Failed to paste", ex);
                        // After reporting failure the method returns, so dropComplete(true) below
                        // is not also called for the same drop.
                        dtde.dropComplete(false);
                        return;
                    }
                    dtde.dropComplete(true);
                } else {
                    // The earlier check only looks at the advertised flavours, so an accepted drop
                    // can still yield no paste type; it is then completed as failed.
                    log.warn("No paste type either though drag accepted");
                    dtde.dropComplete(false);
                }
            } else {
                dtde.rejectDrop();
            }
        }

        /**
         * The cue stack flavour is tried first, so a transferable that carries both a stack and an
         * entry key produces a whole-stack selection and the entry key is ignored.
         */
        private PasteType getPasteType(Transferable t) {
            CueStackCookie cueStackCookie = (CueStackCookie) TransferUtils.extractLocalData(t, CueTransferUtils.CUE_STACK_FLAVOR);
            if (cueStackCookie != null) {
                return new SelectCueStackPasteType(project, playbackIndex, cueStackCookie.getCueStackId());
            }
            CueStackEntryKey cueStackEntryKey = (CueStackEntryKey) TransferUtils.extractLocalData(t, CueTransferUtils.CUE_STACK_ENTRY_KEY_FLAVOR);
            if (cueStackEntryKey != null) {
                return new SelectCueStackEntryPasteType(project, playbackIndex, cueStackEntryKey);
            }
            return null;
        }

    }

}
