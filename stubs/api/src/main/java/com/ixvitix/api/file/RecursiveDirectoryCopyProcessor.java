// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/** Copies the traversed tree into a target directory, keeping its folders. */
public class RecursiveDirectoryCopyProcessor implements FileTreeProcessor {

    private final Deque<File> targets = new ArrayDeque<>();

    public RecursiveDirectoryCopyProcessor(File targetDirectory) {
        targets.push(targetDirectory);
    }

    @Override
    public boolean enterDirectory(File directory) throws IOException {
        File target = new File(targets.peek(), directory.getName());
        if (!target.isDirectory() && !target.mkdir()) {
            throw new IOException("Failed to create directory [" + target + "]");
        }
        targets.push(target);
        return true;
    }

    @Override
    public void leaveDirectory(File directory) {
        targets.pop();
    }

    @Override
    public void processFile(File file) throws IOException {
        FileUtils.copy(file, new File(targets.peek(), file.getName()));
    }
}
