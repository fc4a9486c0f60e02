// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.io.File;
import java.util.Comparator;

/** Orders files by name, ignoring case first. */
public final class FileByFilenameComparator implements Comparator<File> {

    private static final FileByFilenameComparator instance = new FileByFilenameComparator();

    private FileByFilenameComparator() {
    }

    public static FileByFilenameComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(File a, File b) {
        return compareNames(a.getName(), b.getName());
    }

    static int compareNames(String a, String b) {
        int c = a.compareToIgnoreCase(b);
        return c != 0 ? c : a.compareTo(b);
    }
}
