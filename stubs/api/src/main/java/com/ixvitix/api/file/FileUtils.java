// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Path, extension and file helpers. Extensions are given and returned without the dot; a name
 * without an extension has a null one (a leading dot, as in ".bashrc", starts no extension).
 */
public final class FileUtils {

    private FileUtils() {
    }

    private static int lastSeparator(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    /** Index of the extension dot in the last path component, or -1. */
    private static int extensionDot(String path) {
        int start = lastSeparator(path) + 1;
        int dot = path.lastIndexOf('.');
        return dot > start ? dot : -1;
    }

    public static String getExtension(String path) {
        int dot = extensionDot(path);
        return dot < 0 ? null : path.substring(dot + 1);
    }

    public static String getExtension(FileRep fileRep) {
        return fileRep.getExtension();
    }

    /** "a/b.c" gives {"a/b", "c"}; "a/b" gives {"a/b", null}. */
    public static String[] splitExtension(String path) {
        int dot = extensionDot(path);
        return dot < 0 ? new String[]{path, null} : new String[]{path.substring(0, dot), path.substring(dot + 1)};
    }

    /** The reverse of {@link #splitExtension(String)}. */
    public static String combineExtension(String[] split) {
        return split[1] == null ? split[0] : split[0] + "." + split[1];
    }

    /** The path with another extension; a null or empty one removes it. */
    public static String replaceExtension(String path, String extension) {
        return splitExtension(path)[0] + ensureDot(extension);
    }

    /** "/a/clip.mp4" with " (encoded)" gives "/a/clip (encoded).mp4". */
    public static String appendBeforeExtension(String path, String text) {
        String[] split = splitExtension(path);
        return combineExtension(new String[]{split[0] + text, split[1]});
    }

    /** "mov" and ".mov" give ".mov"; null and "" give "". */
    public static String ensureDot(String extension) {
        if (extension == null || extension.isEmpty()) {
            return "";
        }
        return extension.startsWith(".") ? extension : "." + extension;
    }

    /** The file itself when its name has an extension, else the file with the given one added. */
    public static File addDefaultExtension(File file, String extension) {
        return getExtension(file.getName()) != null ? file : new File(file.getPath() + ensureDot(extension));
    }

    public static String getFileName(String path, String separator) {
        int i = path.lastIndexOf(separator);
        return i < 0 ? path : path.substring(i + separator.length());
    }

    /** The path before the last separator ("/a/b" gives "/a", "/b" gives ""), null when there is none. */
    public static String getParentPath(String path, String separator) {
        int i = path.lastIndexOf(separator);
        return i < 0 ? null : path.substring(0, i);
    }

    /** {parent path, file name}. */
    public static String[] getPathSplit(String path, String separator) {
        return new String[]{getParentPath(path, separator), getFileName(path, separator)};
    }

    /** The names along the path; without keepEmpty the empty ones (from leading or double separators) are left out. */
    public static String[] getPathComponents(String path, boolean keepEmpty, String separator) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        while (true) {
            int i = path.indexOf(separator, start);
            String part = i < 0 ? path.substring(start) : path.substring(start, i);
            if (keepEmpty || !part.isEmpty()) {
                parts.add(part);
            }
            if (i < 0) {
                return parts.toArray(new String[0]);
            }
            start = i + separator.length();
        }
    }

    /** A new empty directory, named with the prefix, in the given location. */
    public static File createTempDirectory(String prefix, String location) throws IOException {
        return Files.createTempDirectory(Path.of(location), prefix + "_").toFile();
    }

    /** Deletes the directory and all below it, but only when it lies inside the given location. */
    public static void recursiveDirectoryDelete(File directory, String location) throws IOException {
        Path dir = directory.toPath().toAbsolutePath().normalize();
        Path base = Path.of(location).toAbsolutePath().normalize();
        if (!dir.startsWith(base) || dir.equals(base)) {
            throw new IOException("Refusing to delete [" + dir + "] outside of [" + base + "]");
        }
        deleteTree(dir.toFile());
    }

    private static void deleteTree(File file) throws IOException {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        Files.deleteIfExists(file.toPath());
    }

    public static void copy(File source, File target) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
    }

    /** Moves the file, replacing the target; atomically where the file system can. */
    public static void move(File source, File target) throws IOException {
        try {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ex) {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Walks the entries below the directory (not itself), in comparator order when one is given. */
    public static void traverse(File directory, Comparator<File> comparator, FileProcessor processor)
            throws Exception {
        for (File f : entries(directory, comparator)) {
            if (processor.process(f) && f.isDirectory()) {
                traverse(f, comparator, processor);
            }
        }
    }

    /** Walks the entries below the directory (not itself), telling the processor where directories begin and end. */
    public static void traverse(File directory, Comparator<File> comparator, FileTreeProcessor processor)
            throws Exception {
        for (File f : entries(directory, comparator)) {
            if (f.isDirectory()) {
                if (processor.enterDirectory(f)) {
                    traverse(f, comparator, processor);
                    processor.leaveDirectory(f);
                }
            } else {
                processor.processFile(f);
            }
        }
    }

    private static File[] entries(File directory, Comparator<File> comparator) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list directory [" + directory + "]");
        }
        if (comparator != null) {
            Arrays.sort(files, comparator);
        }
        return files;
    }
}
