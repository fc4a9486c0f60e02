// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.io.File;

/** Visits the files of a tree, see {@link FileUtils#traverse(File, java.util.Comparator, FileProcessor)}. */
@FunctionalInterface
public interface FileProcessor {

    /** Handles a file or directory; for a directory true walks into it. */
    boolean process(File file) throws Exception;
}
