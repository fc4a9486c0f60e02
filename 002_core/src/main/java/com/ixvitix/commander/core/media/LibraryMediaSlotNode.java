/*
 * Represents one slot of a library collection and the actions, clipboard and paste behaviour for
 * the media it holds. The context menu is put together from registered action folders according to
 * the media's type and whether a task runs on the slot. Copy places a copy of the media on the
 * clipboard, while drag and cut go through the cut path, and delete, destroy and drag-move all end
 * in removing the media from the slot. Pasted media is registered with the slot's library before
 * it is stored.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.HtmlMedia;
import com.ixvitix.api.model.media.InputMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.WebMedia;
import com.ixvitix.commander.core.copy.media.MediaArray;
import com.ixvitix.commander.core.copy.media.MediaArrayTransferrable;
import com.ixvitix.commander.core.copy.media.MediaCookie;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibraryMediaSlotNode extends BaseMediaSlotNode implements DeleteMediaCookie, MediaCookie {
	private final static Logger log = LoggerFactory.getLogger(LibraryMediaSlotNode.class);
	
	/**
	 * The slot, its collection and the library are all put in the lookup so actions and paste code
	 * can find them from the node.
	 */
	public LibraryMediaSlotNode(Project project, MediaSlot slot, Lookup additionalLookup) {
		super(project, Children.LEAF, 
				new ProxyLookup(
						Lookups.fixed(project, slot.getCollection().getLibrary(), slot.getCollection(),  slot),
						additionalLookup),
				true);
	}
	
	@Override
	public void deleteMedia() {
		// Deletion empties the slot itself rather than removing the node.
		MediaSlot slot = getLookup().lookup(MediaSlot.class);
		slot.removeMedia();
	}
	
	@Override
	public Action[] getActions(boolean context) {
		Media media = getMedia();
		
		// An empty slot only gets the plain library-slot actions.
		if (media == null) {
			return ActionUtils.findActions("Context/LibraryMediaSlotNode");
		}
		
		List<Action> actions = new ArrayList<>();

		// While a transfer task runs, cancelling is the only action; any other running task leaves
		// the menu empty.
		if (hasTransferTask) {
			actions.add(new CancelTaskAction()); 
		} else if (!hasTask()) {
			boolean isHtmlMedia = (media instanceof HtmlMedia);
			
			if (isHtmlMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlyHtmlMediaSlotNode")));
				// A null entry in the action array is shown as a separator between groups.
				actions.add(null);
			}
			
			boolean isTextMedia = (media instanceof TextMedia);
			
			if (isTextMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlyTextMediaSlotNode")));
				actions.add(null);
			}

			boolean isWebMedia = (media instanceof WebMedia);
			
			if (isWebMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlyWebMediaSlotNode")));
				actions.add(null);
			}
			
			boolean isStreamMedia = (media instanceof StreamMedia);
			
			if (isStreamMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlyStreamMediaSlotNode")));
				actions.add(null);
			}

			if (media instanceof SpxMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlySpxMediaSlotNode"))); 
				actions.add(null);
			}

			boolean isInputMedia = (media instanceof InputMedia);
			
			// Preview is offered only to media that is not web, stream or input media, for example
			// HTML or text media.
			if (!isWebMedia && !isStreamMedia && !isInputMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/PreviewSlotNode"))); 
				actions.add(null);
			}
			
			actions.addAll(Arrays.asList(ActionUtils.findActions("Context/LibraryMediaSlotNode")));
			
			// Sequence actions come last, after their own separator.
			if (media.isSequence()) {
				actions.add(null);
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/LibrarySequenceMediaSlotNode")));
			}
		}
		
		return actions.toArray(new Action[0]);
	}
	
	@Override
	public boolean canDelete() {
		// A slot can be deleted only when it holds media and no task is running.
		return !hasTask() && hasMedia();
	}

	@Override
	protected void createPasteTypes(Transferable t, List<PasteType> s) {
        Project targetProject = getLookup().lookup(Project.class);
        MediaSlot slot = getLookup().lookup(MediaSlot.class);
        
        // Paste types from the registered factory come first, ahead of those the base node adds.
        Lookup.getDefault().lookup(MediaSlotPasteTypeFactory.class).createManagerPasteTypes(targetProject, slot, t, s);
        
        super.createPasteTypes(t, s);
	}
	
	@Override
	public void setPastedMedia(Media media) {
		MediaSlot slot = getLookup().lookup(MediaSlot.class);
		MediaLibrary library = slot.getCollection().getLibrary();
		
		if (media == null) {
			slot.setMedia(null);
		} else {
			// The media is stored in whatever form ensureRegistration returns, not necessarily the
			// object passed in.
			slot.setMedia(library.ensureRegistration(media));
		}
	}
	
	@Override
	public boolean canCut() {
		return !hasTask();
	}
	
	@Override
	public boolean canDestroy() {
		return this.canDelete();
	}
	
	@Override
	public void destroy() {
		deleteMedia();
	}
	
	@Override
	public Transferable drag() throws IOException {
		// Dragging uses the cut transferable, so a drop is treated as a move.
		return clipboardCut();
	}
	
	@Override
	public Transferable clipboardCopy() throws IOException {
        Media media = getMedia();
        
        // An empty slot has nothing to copy and returns null.
        if (media == null) {
        	return null;
        }
        
        return new ExTransferable.Single(MediaArrayTransferrable.FLAVOR) {
            // The copy is taken when the transferable is built, so later edits to the slot's media
            // do not change what gets pasted.
            private final MediaArray data = new MediaArray(new Media[] { media.copy() });
            protected Object getData() throws IOException, UnsupportedFlavorException {
                return data;
            }
        };
	}
}
