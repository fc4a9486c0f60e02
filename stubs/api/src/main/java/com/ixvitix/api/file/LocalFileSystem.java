// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.swing.filechooser.FileSystemView;

/** The local file system as the desktop shows it: roots, drives, virtual folders and display names. */
public final class LocalFileSystem {

    private LocalFileSystem() {
    }

    private static FileSystemView fsv() {
        return FileSystemView.getFileSystemView();
    }

    /** The desktop's roots and the file system roots, without repeats. */
    public static File[] listRoots() {
        Set<File> roots = new LinkedHashSet<>(Arrays.asList(fsv().getRoots()));
        roots.addAll(Arrays.asList(File.listRoots()));
        return roots.toArray(new File[0]);
    }

    /** The folder that file choosers start in (the documents folder or the home). */
    public static File getDefaultUserDirectory() {
        return fsv().getDefaultDirectory();
    }

    /**
     * The entries of a folder; an empty array for a plain file, a {@link FileSystemException} when
     * the folder cannot be read.
     */
    public static File[] listFiles(File directory) {
        if (isVirtual(directory)) {
            return fsv().getFiles(directory, false);
        }
        if (!directory.isDirectory()) {
            return new File[0];
        }
        File[] files = directory.listFiles();
        if (files == null) {
            throw new FileSystemException("Failed to list folder [" + directory + "]");
        }
        return files;
    }

    public static File getChild(File parent, String name) {
        return fsv().getChild(parent, name);
    }

    public static File getParent(File file) {
        return fsv().getParentDirectory(file);
    }

    /** The parent folder, also of a file that does not exist (yet). */
    public static File getParentIncludingHypothetical(File file) {
        File parent = file.exists() ? getParent(file) : null;
        return parent != null ? parent : file.getAbsoluteFile().getParentFile();
    }

    /** Whether folder directly holds file. */
    public static boolean isParent(File folder, File file) {
        return fsv().isParent(folder, file);
    }

    public static boolean isRoot(File file) {
        return fsv().isRoot(file) || Arrays.asList(File.listRoots()).contains(file);
    }

    /** Whether the desktop shows the file but it has no place in the file system (e.g. "Computer"). */
    public static boolean isVirtual(File file) {
        return !fsv().isFileSystem(file);
    }

    public static boolean isDrive(File file) {
        return fsv().isDrive(file);
    }

    public static boolean isComputer(File file) {
        return fsv().isComputerNode(file);
    }

    public static String getDisplayName(File file) {
        String name = fsv().getSystemDisplayName(file);
        if (name == null || name.isEmpty()) {
            name = file.getName().isEmpty() ? file.getAbsolutePath() : file.getName();
        }
        return name;
    }

    /** The absolute path, or the display name of a virtual folder. */
    public static String getDisplayPath(File file) {
        return isVirtual(file) ? getDisplayName(file) : file.getAbsolutePath();
    }
}
