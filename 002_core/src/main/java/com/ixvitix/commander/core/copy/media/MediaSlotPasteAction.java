package com.ixvitix.commander.core.copy.media;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.copy.CopyPasteUtils;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Media", id = "com.ixvitix.commander.core.Paste")
@ActionRegistration(lazy = false, displayName = "Paste")
@ActionReference(path = "Context/LibraryMediaSlotNode", position = 300)
public class MediaSlotPasteAction extends AbstractSetRyoAction<MediaCookie> implements ContextAwareAction {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(MediaSlotPasteAction.class);

	private final transient FlavorListener flavorListener;

	public MediaSlotPasteAction() {
		this(Utilities.actionsGlobalContext());
	}

	private MediaSlotPasteAction(Lookup lookup) {
		super(MediaCookie.class, lookup);
		putValue(NAME, "Paste");
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/paste.gif", false));

		// One flavor listener per action instance, held weakly by the clipboard, so enablement
		// follows clipboard changes while the instance is in use.
		Clipboard clipboard = CopyPasteUtils.getClipboard();
		flavorListener = (FlavorEvent evt) -> {
			// the notification may arrive outside the EDT, so the update is handed over to the EDT
			SwingUtilities.invokeLater(() -> updateEnabled());
		};
		if (clipboard != null) {
			clipboard.addFlavorListener(WeakListeners.create(FlavorListener.class, flavorListener, clipboard));
		}
	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new MediaSlotPasteAction(actionContext);
	}

	@Override
	protected void updateEnabled() {
		super.updateEnabled();
		// The base class already disabled the action, so there is no need to check the clipboard.
		if (!enabled) {
			// early abort
			return;
		}

		boolean hasPastable = false;
		Clipboard clipboard = CopyPasteUtils.getClipboard();
		if (clipboard != null) {
			// Enabled only when the clipboard offers the media array flavor, not any other
			// content.
			hasPastable = clipboard.isDataFlavorAvailable(getPastableFlavor());
		}
		setEnabled(hasPastable);
	}

	protected void doActionPerformed(ActionEvent e) {
		// Each check repeats the enablement checks, because the clipboard or selection can change
		// after enabling.
		Clipboard clipboard = CopyPasteUtils.getClipboard();
		if (clipboard == null) {
			log.warn("Action performed on missing clipboard - this should not be enabled");
			showGenericError();
			return;
		}

		DataFlavor pastableFlavor = getPastableFlavor();
		if (!clipboard.isDataFlavorAvailable(pastableFlavor)) {
			log.warn("Action performed on missing pastable - this should not be enabled");
			showGenericError();
			return;
		}

		Media[] sourceMedias;
		try {
			// getTransferData already handed back copies, yet each target still gets its own copy
			// below.
			sourceMedias = ((MediaArray) clipboard.getData(pastableFlavor)).getMedias();
		} catch (UnsupportedFlavorException | IOException ex) {
			log.error("Failed to extract source", ex);
			showGenericError();
			return;
		}

		// Guards against a clipboard payload built without the transferable's non-empty check.
		if (sourceMedias == null || sourceMedias.length == 0) {
			log.error("Empty source array received");
			showGenericError();
			return;
		}

		List<MediaCookie> targets = getTargets();
		if (targets.isEmpty()) {
			log.warn("Action performed on empty selection - this should not be enabled");
			showGenericError();
			return;
		}

		/*
		 * Logic:
		 * - if both arrays have a single element
		 *     => paste to selection
		 * - if pastable has a single element and selection has multiple selected elements
		 *     => duplicate this element everywhere in selection
		 * - if pastable has multiple elements and selection represents exactly one slot
		 *     => paste all elements starting with the selected slot
		 * - if pastable and selection have equal number of elements
		 *     => paste each pastable element to the corresponding selected slot
		 * - otherwise => deny paste
		 */
		if (sourceMedias.length == 1 && targets.size() == 1) {
			targets.get(0).setPastedMedia(sourceMedias[0].copy());
		} else if (sourceMedias.length == 1 && targets.size() > 1) {
			for (MediaCookie mediaCookie : targets) {
				mediaCookie.setPastedMedia(sourceMedias[0].copy());
			}
		} else if (sourceMedias.length > 1 && targets.size() == 1) {
			MediaSlot targetMediaSlot = targets.get(0).getMediaSlot();
			MediaPasteUtils.pasteManyMedias(sourceMedias, targetMediaSlot);
		} else if (sourceMedias.length == targets.size()) {
			for (int i = 0; i < targets.size(); i++) {
				MediaCookie target = targets.get(i);
				target.setPastedMedia(sourceMedias[i].copy());
			}
		} else {
			// Any other count pairing, such as 2 medias onto 3 slots, changes nothing and shows an
			// error.
			DialogUtils.notifyLater(Bundle.PasteObjectsLengthMismatch(), DialogType.ERROR);
		}
	}

	private void showGenericError() {
		DialogUtils.notifyLater(Bundle.PasteFailed(), DialogType.ERROR);
	}

	private DataFlavor getPastableFlavor() {
		return MediaArrayTransferrable.FLAVOR;
	}
}
