// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An image sequence: the frames of one key in number order. Names, for frames take_0001.png …
 * take_0100.png: raw "take", with dots "take_....png", with length "take_[100].png" and the playback
 * name "take_{0001-0100}.png" (the range of frames the player plays).
 */
public final class ImageSequence {

    static final Comparator<FileRep> FRAME_ORDER = Comparator.comparingLong(ImageSequenceUtils::frameNumber);

    private final ImageSequenceKey key;
    private final List<FileRep> frames;
    private final long first;
    private final long last;

    ImageSequence(ImageSequenceKey key, List<? extends FileRep> frames) {
        this.key = key;
        this.frames = new ArrayList<>(frames);
        this.frames.sort(FRAME_ORDER);
        first = ImageSequenceUtils.frameNumber(this.frames.get(0));
        last = ImageSequenceUtils.frameNumber(this.frames.get(this.frames.size() - 1));
    }

    ImageSequenceKey getKey() {
        return key;
    }

    FileRep getFirstFrame() {
        return frames.get(0);
    }

    boolean contains(long frameNumber) {
        return frameNumber >= first && frameNumber <= last;
    }

    public long getLength() {
        return frames.size();
    }

    /** Valid when it has two frames or more and no number is missing between the first and the last. */
    public boolean isValid() {
        return frames.size() >= 2 && last - first + 1 == frames.size();
    }

    public long getFileSizeSum() {
        long sum = 0;
        for (FileRep f : frames) {
            sum += f.getSize();
        }
        return sum;
    }

    /** The name before the frame number, without trailing separators (may be empty). */
    public String getNameRaw() {
        return key.getPrefix().replaceAll("[ ._-]+$", "");
    }

    public String getNameWithDots() {
        return key.getPrefix() + "..." + "." + key.getExtension();
    }

    public String getNameWithLength() {
        return key.getPrefix() + "[" + frames.size() + "]." + key.getExtension();
    }

    public String getPlaybackName() {
        String format = "%0" + key.getDigits() + "d";
        return key.getPrefix() + "{" + String.format(format, first) + "-" + String.format(format, last) + "}."
                + key.getExtension();
    }

    public String getPathWithPlaybackName() {
        return inFolder(getPlaybackName());
    }

    public String getPathWithNameWithLength() {
        return inFolder(getNameWithLength());
    }

    public String getPathWithNameWithDots() {
        return inFolder(getNameWithDots());
    }

    private String inFolder(String name) {
        return key.getFolder() + key.getSeparator() + name;
    }

    @Override
    public String toString() {
        return getPathWithPlaybackName();
    }
}
