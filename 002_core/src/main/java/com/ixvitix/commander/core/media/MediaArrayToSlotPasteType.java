/*
 * Paste action that writes a list of media into slots starting at a target slot and, when the
 * transfer was a cut, destroys the source nodes. MediaPasteUtils performs the placement and
 * reports the slots it wrote to, and that set decides which cut sources still get destroyed. The
 * paste result is always null.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.core.copy.media.MediaPasteUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MediaArrayToSlotPasteType extends PasteType {
	private final static Logger log = LoggerFactory.getLogger(MediaArrayToSlotPasteType.class);
	
	private final Project targetProject;
	private final Transferable transferable;
	private final MediaSlot targetSlot;
	private final List<Media> medias;
	
	public MediaArrayToSlotPasteType(Project targetProject, MediaSlot slot, Transferable transferable, List<Media> medias) {
		this.targetProject = targetProject;
		this.targetSlot = slot;
		this.medias = medias;
		this.transferable = transferable;
	}
	
	@Override
	public Transferable paste() throws IOException {
		// An empty list pastes nothing and touches no source nodes.
		if (medias.isEmpty()) {
			return null;
		}
		
		// All medias are placed starting from the target slot, and the returned set lists every
		// slot that got media.
		Set<MediaSlot> affectedSlots = MediaPasteUtils.pasteManyMedias(medias.toArray(new Media[0]), targetSlot);
		
		// Non-null only if the transferable carries nodes for a move; for a plain copy it is null
		// and no sources are touched.
		Node[] cutNodes = NodeTransfer.nodes(transferable, NodeTransfer.MOVE);
		
		// On a move, clear the source slots that were not overwritten by the paste
		if (!affectedSlots.isEmpty() && cutNodes != null) {
			for (Node node : cutNodes) {
				// A source whose slot is in the affected set has just been overwritten, so
				// destroying it would wipe the pasted media.
				if (!affectedSlots.contains(node.getLookup().lookup(MediaSlot.class))) {
					node.destroy();
				}
			}
		}
		
		// Returning null tells the caller there is no transferable to put back on the clipboard.
		return null;
	}
}
