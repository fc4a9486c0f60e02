/*
 * Paste type whose files are a FileRep list fixed at construction; the target project and slot go
 * to AbstractFileRepToSlotPasteType.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.core.project.Project;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileRepToSlotPasteType extends AbstractFileRepToSlotPasteType {

    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(FileRepToSlotPasteType.class);
    private final List<FileRep> fileReps;

    public FileRepToSlotPasteType(Project targetProject, MediaSlot targetSlot,
            List<FileRep> fileReps) {
        super(targetProject, targetSlot);
        this.fileReps = fileReps;
    }

    @Override
    protected List<FileRep> getFileReps() {
        // Returns the stored list itself, not a copy, so a null list stays null.
        return fileReps;
    }
}
