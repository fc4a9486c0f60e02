// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.util.Comparator;

/** Orders file reps by name, ignoring case first. */
public final class FileRepByNameComparator implements Comparator<FileRep> {

    private static final FileRepByNameComparator instance = new FileRepByNameComparator();

    private FileRepByNameComparator() {
    }

    public static FileRepByNameComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(FileRep a, FileRep b) {
        return FileByFilenameComparator.compareNames(a.getFileName(), b.getFileName());
    }
}
