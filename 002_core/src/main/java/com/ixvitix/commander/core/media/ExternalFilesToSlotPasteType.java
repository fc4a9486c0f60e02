/*
 * Supplies the files for a paste or drop onto a media slot by reading them from a Transferable;
 * the target project and slot go to AbstractFileRepToSlotPasteType. getFileReps prefers the
 * platform file-list flavor and falls back to a text/uri-list string. Either way each entry
 * becomes a LocalFileRep, and the list is regrouped by ImageSequenceUtils.sequencify. When neither
 * flavor is offered, or reading the data fails with an IOException, the result is an empty list.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.ImageSequenceUtils;
import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalFilesToSlotPasteType extends AbstractFileRepToSlotPasteType {

    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(ExternalFilesToSlotPasteType.class);
    private final Transferable transferable;
    private final static DataFlavor uriFlavor;

    static {
        try {
            // If the class for this flavor is missing, the static initializer throws, so the class
            // itself fails to load.
            uriFlavor = new DataFlavor("text/uri-list; class=java.lang.String");
        } catch (ClassNotFoundException ex) {
            throw new ImplementationError("No uri list data flavour", ex);
        }
    }

    public ExternalFilesToSlotPasteType(Project targetProject, MediaSlot targetSlot,
            Transferable transferable) {
        super(targetProject, targetSlot);
        this.transferable = transferable;
    }

    /**
     * If files are transferred, extract the FileReps that were transferred.
     * Otherwise return an empty list.
     *
     * @return the list of FileReps transferred
     */
    @Override
    @SuppressWarnings("UseSpecificCatch")
    protected List<FileRep> getFileReps() {
        // The file-list flavor wins when both are offered; the URI list is read only when the file
        // list is absent.
        if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            log.debug("File list available");
            try {
                @SuppressWarnings("unchecked")
                List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                List<FileRep> draggedFileReps = new ArrayList<FileRep>(files.size());
                for (File file : files) {
                    draggedFileReps.add(new LocalFileRep(file));
                }
                // we reorganize the FileRep list to make sure the image sequence
                // filename parts stay together after the drag and drop
                return ImageSequenceUtils.sequencify(false, draggedFileReps, null, null, null);
            } catch (UnsupportedFlavorException ex) {
                // Support for the flavor was just confirmed, so this exception is treated as an
                // internal error rather than an empty result.
                throw new ImplementationError("Supported flavour not supported", ex);
            } catch (IOException ex) {
                // Falls through to the empty list at the end.
                log.debug("IOException while getting transfer data", ex);
            }
        } else if (transferable.isDataFlavorSupported(uriFlavor)) {
            log.debug("URI list available");
            try {
                String uriString = (String) transferable.getTransferData(uriFlavor);
                // Splitting on \n alone leaves a trailing \r on CRLF lines, which trim removes;
                // "file:/tmp/a.png\r" becomes a File for /tmp/a.png.
                String[] uriList = uriString.split("\n");
                List<FileRep> draggedFileReps = new ArrayList<FileRep>(uriList.length);
                for (String uri : uriList) {
                    try {
                        // File(URI) accepts only absolute file: URIs, so an http link or a blank
                        // line throws IllegalArgumentException. Such an entry is logged and
                        // skipped, and the rest of the list is still imported.
                        FileRep fileRep = new LocalFileRep(new File(new URI(uri.trim())));
                        draggedFileReps.add(fileRep);
                    } catch (URISyntaxException ex) {
                        log.info("Illegal uri: " + uri + ": " + ex);
                    } catch (IllegalArgumentException iae) {
                        log.info("Illegal URI argument: " + iae);
                    }
                }
                return ImageSequenceUtils.sequencify(false, draggedFileReps, null, null, null);
            } catch (UnsupportedFlavorException ex) {
                throw new ImplementationError("Supported flavour not supported", ex);
            } catch (IOException ex) {
                log.debug("IOException while getting transfer data", ex);
            }
        } else {
            log.debug("URI list not available");
        }
        return Collections.emptyList();
    }
}
