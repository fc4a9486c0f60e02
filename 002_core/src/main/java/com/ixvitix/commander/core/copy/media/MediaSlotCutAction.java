/*
 * Context action that moves the medias of the selected slots to the clipboard and then empties
 * those slots. It gathers the non-null medias from the MediaCookie targets the same way for
 * hasAppropriateTarget and for the click. It wraps them in a MediaArrayTransferrable, and only
 * after that calls setPastedMedia(null) on each target.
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
 * Cut action for media slots in collections. Removes medias from slots.
 *
 */
@ActionID(category = "Media", id = "com.ixvitix.commander.core.Cut")
@ActionRegistration(lazy = false, displayName = "Cut")
@ActionReference(path = "Context/LibraryMediaSlotNode", position = 100)
public class MediaSlotCutAction extends AbstractSetRyoAction<MediaCookie>
		implements ContextAwareAction {

	private static final Logger log = LoggerFactory.getLogger(MediaSlotCutAction.class);

	private static final long serialVersionUID = 1L;

	public MediaSlotCutAction() {
		// The no-argument instance follows the global selection, while createContextAwareInstance
		// binds a copy to a given context.
		this(Utilities.actionsGlobalContext());
	}

	private MediaSlotCutAction(Lookup lookup) {
		super(MediaCookie.class, lookup);
		putValue(NAME, "Cut");
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/cut.gif", false));
	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new MediaSlotCutAction(actionContext);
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

	/**
	 * Left empty, so no extra precondition is enforced for a cut here.
	 */
	protected void assertCanPerform() {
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
		if (mediaList.isEmpty()) {
			return;
		}

		Clipboard clipboard = CopyPasteUtils.getClipboard();
		// Slots are cleared only when a clipboard exists, so without one the medias stay where
		// they are.
		if (clipboard != null) {
			clipboard.setContents(new MediaArrayTransferrable(mediaList), new ClipboardOwner() {
				@Override
				public void lostOwnership(Clipboard clpbrd, Transferable contents) {
				}
			});
			// Targets are fetched again and every one is cleared, including slots that were
			// already empty.
			for (MediaCookie cookie : getTargets()) {
				cookie.setPastedMedia(null);
			}
		}
	}

}
