// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import com.ixvitix.api.model.media.Media;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds image sequences among files and converts sequence names. */
public final class ImageSequenceUtils {

    /** Image formats whose numbered files make sequences. */
    public static final Set<String> IMAGE_EXTENSIONS = Set.of("png", "jpg", "jpeg", "tif", "tiff", "tga", "bmp",
            "dpx", "exr", "gif", "psd", "webp");

    private static final Pattern FRAME = Pattern.compile("^(.*?)(\\d+)\\.([^.]+)$");
    private static final Pattern PLAYBACK = Pattern.compile("^(.*?)\\{(\\d+)-(\\d+)\\}(\\.[^./]+)$");
    private static final Pattern NUMBERS = Pattern.compile("^(.*?)(?:\\[\\d+\\]|\\d+)(\\.[^.]+)?$");

    private ImageSequenceUtils() {
    }

    static Matcher parseFrameName(String name) {
        Matcher m = FRAME.matcher(name);
        return m.matches() ? m : null;
    }

    static long frameNumber(FileRep frame) {
        Matcher m = parseFrameName(frame.getFileName());
        return m == null ? -1 : Long.parseLong(m.group(2));
    }

    /** Whether the file can be a frame of an image sequence: an image whose name ends in a number. */
    public static boolean matches(FileRep fileRep) {
        if (fileRep.isDirectory()) {
            return false;
        }
        Matcher m = parseFrameName(fileRep.getFileName());
        return m != null && m.group(2).length() <= 18
                && IMAGE_EXTENSIONS.contains(m.group(3).toLowerCase(Locale.ROOT));
    }

    /** Like {@link #sequencify(boolean, List, FileRepMatcher, FileRepMatcher, Comparator)}, inside the given folder or sequence. */
    public static ArrayList<FileRep> sequencify(FileRep parent, List<? extends FileRep> files, FileRepMatcher include,
            FileRepMatcher exclude, Comparator<? super FileRep> comparator) {
        return sequencify(parent != null && parent.isSequence(), files, include, exclude, comparator);
    }

    /**
     * Filters the files (include null: all; exclude null: none) and, unless they are already the
     * members of a sequence, replaces the frames of each sequence (two frames or more) by one rep of
     * its first frame that stands for the sequence. Sorted with the comparator when one is given.
     */
    public static ArrayList<FileRep> sequencify(boolean insideSequence, List<? extends FileRep> files,
            FileRepMatcher include, FileRepMatcher exclude, Comparator<? super FileRep> comparator) {
        ArrayList<FileRep> result = new ArrayList<>(files.size());
        Map<ImageSequenceKey, List<FileRep>> groups = new LinkedHashMap<>();
        for (FileRep f : files) {
            if ((include != null && !include.matches(f)) || (exclude != null && exclude.matches(f))) {
                continue;
            }
            if (!insideSequence && !f.isSequence() && matches(f)) {
                List<FileRep> group = groups.computeIfAbsent(new ImageSequenceKey(f), k -> new ArrayList<>());
                if (group.isEmpty()) {
                    result.add(f);
                }
                group.add(f);
            } else {
                result.add(f);
            }
        }
        for (Map.Entry<ImageSequenceKey, List<FileRep>> e : groups.entrySet()) {
            List<FileRep> frames = e.getValue();
            if (frames.size() >= 2) {
                ImageSequence sequence = new ImageSequence(e.getKey(), frames);
                FileRep rep = sequence.getFirstFrame().copy();
                rep.setSequence(sequence);
                result.set(result.indexOf(frames.get(0)), rep);
            }
        }
        if (comparator != null) {
            result.sort(comparator);
        }
        return result;
    }

    /** "take_[100].png" or "take_0001.png" gives "take_.png": the name without its numbers. */
    public static String extractSequenceNameFromNameWithNumbers(String name) {
        Matcher m = NUMBERS.matcher(name);
        if (!m.matches()) {
            return name;
        }
        return m.group(1) + (m.group(2) != null ? m.group(2) : "");
    }

    /**
     * The path of the frame that shows a sequence: its first frame. "/m/take_{0001-0100}.png" gives
     * "/m/take_0001.png"; an IllegalArgumentException when the path has no playback name.
     */
    public static String playbackNamePathToThumbnailPath(String path) {
        int slash = path.lastIndexOf('/');
        Matcher m = PLAYBACK.matcher(path.substring(slash + 1));
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a sequence playback name [" + path + "]");
        }
        return path.substring(0, slash + 1) + m.group(1) + m.group(2) + m.group(4);
    }

    /**
     * The server file whose thumbnail shows the media: a sequence's first frame, else the media's
     * remote file; null for media without one.
     */
    public static String specialSequenceThumbnailName(Media media) {
        String file = media == null ? null : media.getRemoteFile();
        if (file == null || !PLAYBACK.matcher(file.substring(file.lastIndexOf('/') + 1)).matches()) {
            return file;
        }
        return playbackNamePathToThumbnailPath(file);
    }
}
