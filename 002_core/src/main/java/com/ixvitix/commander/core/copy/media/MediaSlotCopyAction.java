/*
 * Context action that puts the medias of the selected media slots on the clipboard. Both
 * hasAppropriateTarget and the click go through getMedias, which gathers the non-null medias of
 * the MediaCookie targets. A selection of only empty slots therefore gives false there, and
 * clicking it does nothing. The clipboard receives a MediaArrayTransferrable, which keeps its own
 * copy of the list.
 */
package com.ixvitix.commander.core.copy.media;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.core.copy.CopyPasteUtils;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copy action for media slots. Copies the medias of the selected slots to the clipboard.
 *
 */
@ActionID(category = "Media", id = "com.ixvitix.commander.core.Copy")
@ActionRegistration(lazy = false, displayName = "Copy")
@ActionReference(path = "Context/LibraryMediaSlotNode", position = 200)
public class MediaSlotCopyAction extends AbstractSetRyoAction<MediaCookie>
		implements ContextAwareAction {

	private static final Logger log = LoggerFactory.getLogger(MediaSlotCopyAction.class);

	private static final long serialVersionUID = 1L;

	public MediaSlotCopyAction() {
		// The no-argument instance follows the global selection, while createContextAwareInstance
		// builds one bound to a given context.
		this(Utilities.actionsGlobalContext());
	}

	private MediaSlotCopyAction(Lookup lookup) {
		super(MediaCookie.class, lookup);
		putValue(NAME, "Copy");
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/copy.gif", false));
	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new MediaSlotCopyAction(actionContext);
	}

	@Override
	public boolean hasAppropriateTarget() {
		// hasAnyTarget is checked first so that getMedias only runs when there are targets.
		if (!hasAnyTarget()) {
			// early abort
			return false;
		}
		return !getMedias().isEmpty();
	}

	private List<Media> getMedias() {
		List<MediaCookie> targets = getTargets();
		List<Media> mediaList = new ArrayList<>(targets.size());
		for (MediaCookie cookie : targets) {
			Media media = cookie.getMedia();
			if (media != null) {
				mediaList.add(media);
			}
		}
		return mediaList;
	}

	protected void doActionPerformed(ActionEvent e) {
		List<Media> mediaList = getMedias();
		// An empty list never reaches MediaArrayTransferrable, which would throw on empty input.
		if (mediaList.isEmpty()) {
			return;
		}

		Clipboard clipboard = CopyPasteUtils.getClipboard();
		// Without a clipboard nothing happens. The owner callback ignores losing ownership.
		if (clipboard != null) {
			clipboard.setContents(new MediaArrayTransferrable(mediaList), new ClipboardOwner() {
				@Override
				public void lostOwnership(Clipboard clpbrd, Transferable contents) {
				}
			});
		}
	}
}
