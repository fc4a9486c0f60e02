// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.server.media;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.ImportedFileRep;
import java.util.ArrayList;
import java.util.List;

/** The files of one import group: a dropped folder's files, or (without folder) the loose files. */
public class ImportedFileRepBin {

    private final FileRep originalFileRep;
    private final List<ImportedFileRep> content = new ArrayList<>();

    /** @param originalFileRep the dropped folder, or null for loose files */
    public ImportedFileRepBin(FileRep originalFileRep) {
        this.originalFileRep = originalFileRep;
    }

    public FileRep getOriginalFileRep() {
        return originalFileRep;
    }

    /** The live list of the group's files. */
    public List<ImportedFileRep> getContent() {
        return content;
    }
}
