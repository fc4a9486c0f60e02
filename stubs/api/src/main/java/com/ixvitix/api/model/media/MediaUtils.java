// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileUtils;
import java.util.Locale;
import java.util.Set;

/** File kinds by extension, media names and server paths for imports, frame rates. */
public final class MediaUtils {

    private static final Set<String> PICTURES = Set.of("png", "jpg", "jpeg", "bmp", "gif", "tif", "tiff", "tga", "exr",
            "dpx", "psd", "webp");
    private static final Set<String> VIDEOS = Set.of("mov", "mp4", "m4v", "avi", "mkv", "mxf", "mpg", "mpeg", "wmv",
            "webm", "ts", "m2ts");
    private static final Set<String> AUDIOS = Set.of("wav", "mp3", "aac", "aif", "aiff", "flac", "ogg", "m4a", "wma");
    /** NTSC rates that typed values snap to. */
    private static final double[] NTSC = {24000 / 1001.0, 30000 / 1001.0, 60000 / 1001.0};
    private static final double MAX_FPS = 1000;

    private MediaUtils() {
    }

    private static boolean hasExtension(String path, Set<String> extensions) {
        String ext = path == null ? null : FileUtils.getExtension(path);
        return ext != null && extensions.contains(ext.toLowerCase(Locale.ROOT));
    }

    public static boolean isPictureFile(String path) {
        return hasExtension(path, PICTURES);
    }

    public static boolean isPictureFile(FileRep file) {
        return isPictureFile(file.getFileName());
    }

    public static boolean isVideoFile(String path) {
        return hasExtension(path, VIDEOS);
    }

    public static boolean isVideoFile(FileRep file) {
        return isVideoFile(file.getFileName());
    }

    public static boolean isAudioFile(String path) {
        return hasExtension(path, AUDIOS);
    }

    public static boolean isAudioFile(FileRep file) {
        return isAudioFile(file.getFileName());
    }

    /** The player's own animation format. */
    public static boolean isAwxFile(String path) {
        return hasExtension(path, Set.of("awx"));
    }

    public static boolean isAwxFile(FileRep file) {
        return isAwxFile(file.getFileName());
    }

    /** Videos and image sequences can be encoded; stills, audio and folders cannot. */
    public static boolean isEncodableFileRep(FileRep file) {
        return !file.isDirectory() && (file.isSequence() || isVideoFile(file));
    }

    /** The media name of an import: the target's (else the original's) file name without extension. */
    public static String getBaseName(MediaTransformationTemplate template) {
        String path = template.getTargetFile();
        String name = path != null ? FileUtils.getFileName(path, "/")
                : FileUtils.getFileName(template.getOriginalFile(), template.getFileSeparator());
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Where an upload waits to be encoded into the template's target: with keep-original the target's
     * name with the original's extension (that file stays), else a hidden file next to the target.
     */
    public static String generateServerIntermediateFile(MediaTransformationTemplate template) {
        String target = template.getTargetFile();
        String ext = FileUtils.getExtension(template.getOriginalFile());
        String withOriginalExt = ext == null ? target : FileUtils.replaceExtension(target, ext);
        if (template.isKeepOriginalFile() && !withOriginalExt.equals(target)) {
            return withOriginalExt;
        }
        String parent = FileUtils.getParentPath(withOriginalExt, "/");
        return (parent == null ? "" : parent) + "/.intermediate_" + FileUtils.getFileName(withOriginalExt, "/");
    }

    /** Null when the text is a frame rate above 0 and up to 1000, else the error to show. */
    public static String validateFpsString(String text) {
        double fps;
        try {
            fps = Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException ex) {
            return "Frame rate is not a number";
        }
        if (!(fps > 0)) {
            return "Frame rate must be larger than 0";
        }
        if (fps > MAX_FPS) {
            return "Frame rate cannot be larger than " + (int) MAX_FPS;
        }
        return null;
    }

    /** Snaps rounded NTSC rates (23.976, 29.97, 59.94) to their exact value, else rounds to 3 decimals. */
    public static double normalizeFps(double fps) {
        for (double ntsc : NTSC) {
            if (Math.abs(fps - ntsc) < 0.005) {
                return ntsc;
            }
        }
        return Math.round(fps * 1000) / 1000.0;
    }
}
