// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.util.Comparator;

/** Orders directories first, then image sequences, then other files; by name within each group. */
public final class DirSequenceFirstFileRepByNameComparator implements Comparator<FileRep> {

    private static final DirSequenceFirstFileRepByNameComparator instance = new DirSequenceFirstFileRepByNameComparator();

    private DirSequenceFirstFileRepByNameComparator() {
    }

    public static DirSequenceFirstFileRepByNameComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(FileRep a, FileRep b) {
        int ga = group(a);
        int gb = group(b);
        return ga != gb ? Integer.compare(ga, gb) : FileRepByNameComparator.getInstance().compare(a, b);
    }

    private static int group(FileRep f) {
        return f.isDirectory() ? 0 : f.isSequence() ? 1 : 2;
    }
}
