// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * What the frames of one image sequence share: folder, name before the frame number, width of the
 * number and extension (case ignored). E.g. /shots/take_0001.png and /shots/take_0002.PNG.
 */
public final class ImageSequenceKey {

    private final String folder;
    private final String separator;
    private final String prefix;
    private final int digits;
    private final String extension;

    /** The key of a frame; an IllegalArgumentException when the name has no frame number. */
    public ImageSequenceKey(FileRep frame) {
        Matcher m = ImageSequenceUtils.parseFrameName(frame.getFileName());
        if (m == null) {
            throw new IllegalArgumentException("Not an image sequence frame [" + frame.getFileName() + "]");
        }
        separator = frame.getFileSeparator();
        String parent = FileUtils.getParentPath(frame.getAbsolutePath(), separator);
        folder = parent != null ? parent : "";
        prefix = m.group(1);
        digits = m.group(2).length();
        extension = m.group(3);
    }

    String getFolder() {
        return folder;
    }

    String getSeparator() {
        return separator;
    }

    String getPrefix() {
        return prefix;
    }

    int getDigits() {
        return digits;
    }

    /** The extension as the first frame has it. */
    String getExtension() {
        return extension;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageSequenceKey)) {
            return false;
        }
        ImageSequenceKey o = (ImageSequenceKey) obj;
        return digits == o.digits && folder.equals(o.folder) && prefix.equals(o.prefix)
                && extension.equalsIgnoreCase(o.extension);
    }

    @Override
    public int hashCode() {
        return Objects.hash(folder, prefix, digits, extension.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return folder + separator + prefix + "#".repeat(digits) + "." + extension;
    }
}
