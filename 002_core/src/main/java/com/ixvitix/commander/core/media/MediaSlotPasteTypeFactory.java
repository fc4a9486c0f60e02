/*
 * Decides how content dropped or pasted onto a media slot is handled and is registered as a lookup
 * service. For slot index 0 it adds nothing. Otherwise an external file list or URI list yields an
 * external-files paste, and dropped nodes yield either a file-rep paste or a media paste.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.SpecialFileRep;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.DragAndDropUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MediaSlotPasteTypeFactory.class)
public class MediaSlotPasteTypeFactory {
	
	private static final Logger log = LoggerFactory.getLogger(MediaSlotPasteTypeFactory.class);
	
    /**
     * Appends any suitable paste types to s; if nothing is appended, the transfer is not offered
     * as a paste or drop onto this slot.
     */
    public void createManagerPasteTypes(Project targetProject, MediaSlot slot, Transferable t, List<PasteType> s) {
       
				if(slot.getIndex() > 0) {   // images can only be filled in slots starting from second
					
						if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
								s.add(new ExternalFilesToSlotPasteType(targetProject, slot, t));
						}
						else if (t.isDataFlavorSupported(DragAndDropUtils.getUriFlavor())) {
								 s.add(new ExternalFilesToSlotPasteType(targetProject, slot, t));
						}
						else {
						
								// nodes transferred by copy or move
								Node[] dropNodes = NodeTransfer.nodes(t, 7);
								// A transfer with no nodes falls through and adds nothing.
								if(dropNodes != null && dropNodes.length > 0) {

										List<FileRep> draggedFileReps = new ArrayList<FileRep>(dropNodes.length);
										List<Media> draggedMedias = new ArrayList<Media>(dropNodes.length);

										for (Node dropNode : dropNodes) {

												FileRep fileRep = dropNode.getLookup().lookup(FileRep.class);
												MediaSlot mediaSlot = dropNode.getLookup().lookup(MediaSlot.class);

												// The FileRep check comes first, so a node exposing
												// both a FileRep and a MediaSlot is handled as a
												// file.
												if(fileRep != null) {
														// Server and special reps are accepted only from the
														// same Project instance, compared by identity; other
														// file reps, such as local files, are accepted from
														// any source.
														if(fileRep instanceof ServerFileRep || fileRep instanceof SpecialFileRep){
																Project dropProject = dropNode.getLookup().lookup(Project.class);
																if(dropProject == null || dropProject != targetProject) {
																		log.warn("Drag rejected, project not found or mismatching project instance in lookup");
																		continue;
																}
														}
														draggedFileReps.add(fileRep.copy());
												}
												else if(mediaSlot != null)
												{
														// Media from another slot is accepted only from the
														// same project; empty slots and TransferMedia are
														// skipped.
														Project dropProject = dropNode.getLookup().lookup(Project.class);
														if(dropProject != null && dropProject == targetProject) {
														Media media = mediaSlot.getMedia();
														if (media != null && !(media instanceof TransferMedia)) {
																draggedMedias.add(media.copy());
														}
														}
												}
										}

										// File reps take precedence: dropping two file nodes and
										// one slot node gives one FileRepToSlotPasteType with two
										// reps, and the slot's media is ignored.
										if (!draggedFileReps.isEmpty()) {
												s.add(new FileRepToSlotPasteType(targetProject, slot, draggedFileReps));
										} else if (!draggedMedias.isEmpty()) {
												s.add(new MediaArrayToSlotPasteType(targetProject, slot, t, draggedMedias));
										}
								}
						}
				}
    }
}
