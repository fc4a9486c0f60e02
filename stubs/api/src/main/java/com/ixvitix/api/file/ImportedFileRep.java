// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** A file picked for import, with the path below the target folder that the server copy should get. */
public class ImportedFileRep {

    private final FileRep fileRep;
    private final String suggestedServerName;

    public ImportedFileRep(FileRep fileRep, String suggestedServerName) {
        this.fileRep = fileRep;
        this.suggestedServerName = suggestedServerName;
    }

    public FileRep getFileRep() {
        return fileRep;
    }

    public String getSuggestedServerName() {
        return suggestedServerName;
    }

    /** Whether the file is a member of an image sequence (and not the sequence itself). */
    public boolean inSequence() {
        return fileRep.isInSequence();
    }
}
