// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A file of the local file system. */
public class LocalFileRep extends FileRep {

    private final File file;

    public LocalFileRep(File file) {
        this.file = file;
    }

    public static FileRep[] wrap(File[] files) {
        FileRep[] reps = new FileRep[files.length];
        for (int i = 0; i < files.length; i++) {
            reps[i] = new LocalFileRep(files[i]);
        }
        return reps;
    }

    public File getBackingFile() {
        return file;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public String getFileSeparator() {
        return File.separator;
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean isFound() {
        return file.exists();
    }

    @Override
    public long getSize() {
        return file.length();
    }

    @Override
    public boolean isHidden() {
        return super.isHidden() || file.isHidden();
    }

    @Override
    public FileRep getParent() {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null ? new LocalFileRep(parent) : null;
    }

    @Override
    public FileRep getChild(String name) {
        return new LocalFileRep(new File(file, name));
    }

    @Override
    protected FileRep[] listChildren() {
        return wrap(LocalFileSystem.listFiles(file));
    }

    /** A file can be removed when it exists and its folder is writable. */
    @Override
    public boolean isRemovable() {
        File parent = file.getAbsoluteFile().getParentFile();
        return file.exists() && parent != null && parent.canWrite();
    }

    /** Removes the file, or the directory when it is empty. */
    @Override
    public void remove() {
        try {
            Files.delete(file.toPath());
        } catch (IOException ex) {
            throw new FileSystemException("Failed to remove [" + file + "]", ex);
        }
    }

    @Override
    public LocalFileRep copy() {
        return copyStateTo(new LocalFileRep(file));
    }
}
