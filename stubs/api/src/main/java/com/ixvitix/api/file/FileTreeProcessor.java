// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.io.File;

/** Visits a tree with the directory levels, see {@link FileUtils#traverse(File, java.util.Comparator, FileTreeProcessor)}. */
public interface FileTreeProcessor {

    /** Called before the entries of a directory; false skips it. */
    boolean enterDirectory(File directory) throws Exception;

    /** Called after the entries of an entered directory. */
    void leaveDirectory(File directory) throws Exception;

    void processFile(File file) throws Exception;
}
