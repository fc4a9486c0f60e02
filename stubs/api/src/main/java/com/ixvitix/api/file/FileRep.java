// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An abstract file: local, on the server or special. A rep of an image frame can stand for the whole
 * image sequence it belongs to ({@link #isSequence()}); the reps listed from such a sequence are its
 * members ({@link #isInSequence()}).
 */
public abstract class FileRep {

    private ImageSequence sequence;
    private boolean inSequence;

    public abstract String getFileName();

    public abstract String getAbsolutePath();

    public abstract String getFileSeparator();

    public abstract boolean isDirectory();

    /** Whether the file exists. */
    public abstract boolean isFound();

    public abstract long getSize();

    /** The parent directory, or null for a root. */
    public abstract FileRep getParent();

    public abstract FileRep getChild(String name);

    /** The entries of this directory; a {@link FileSystemException} when it cannot be listed. */
    protected abstract FileRep[] listChildren();

    public abstract boolean isRemovable();

    /** Removes the file; a {@link FileSystemException} when that fails. */
    public abstract void remove();

    public abstract FileRep copy();

    public boolean isHidden() {
        return getFileName().startsWith(".");
    }

    public String getExtension() {
        return FileUtils.getExtension(getFileName());
    }

    /** Whether this directory holds the file, directly or further down. */
    public boolean isParentOf(FileRep file) {
        for (FileRep p = file.getParent(); p != null; p = p.getParent()) {
            if (p.getAbsolutePath().equals(getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    public FileRep[] getFiles() {
        return getFiles(true);
    }

    /**
     * The children of a directory, or the members of a sequence in frame order. With
     * enforceSequenceLength only the frames in the detected number range are listed; without it
     * every frame now in the folder that has the sequence's key.
     */
    public FileRep[] getFiles(boolean enforceSequenceLength) {
        if (!isSequence()) {
            return listChildren();
        }
        FileRep parent = getParent();
        if (parent == null) {
            throw new FileSystemException("Sequence without a parent folder [" + getAbsolutePath() + "]");
        }
        List<FileRep> members = new ArrayList<>();
        for (FileRep f : parent.listChildren()) {
            if (ImageSequenceUtils.matches(f) && sequence.getKey().equals(new ImageSequenceKey(f))
                    && (!enforceSequenceLength || sequence.contains(ImageSequenceUtils.frameNumber(f)))) {
                f.inSequence = true;
                members.add(f);
            }
        }
        members.sort(ImageSequence.FRAME_ORDER);
        return members.toArray(new FileRep[0]);
    }

    public boolean isSequence() {
        return sequence != null;
    }

    public ImageSequence getSequence() {
        return sequence;
    }

    /** The key of the sequence this frame belongs to; an IllegalArgumentException if it is no frame. */
    public ImageSequenceKey getSequenceKey() {
        return sequence != null ? sequence.getKey() : new ImageSequenceKey(this);
    }

    /** True for a rep listed as a member of a sequence. */
    public boolean isInSequence() {
        return inSequence;
    }

    /**
     * Detects the sequence again from the candidate files (frames with this rep's key, two or more):
     * this rep then stands for it, else it is a plain file. Returns whether it is a sequence now.
     */
    public boolean refreshSequence(List<? extends FileRep> candidates) {
        if (!ImageSequenceUtils.matches(this)) {
            sequence = null;
            return false;
        }
        ImageSequenceKey key = getSequenceKey();
        List<FileRep> members = new ArrayList<>();
        for (FileRep c : candidates) {
            if (ImageSequenceUtils.matches(c) && key.equals(new ImageSequenceKey(c))) {
                members.add(c);
            }
        }
        sequence = members.size() >= 2 ? new ImageSequence(key, members) : null;
        return sequence != null;
    }

    void setSequence(ImageSequence sequence) {
        this.sequence = sequence;
    }

    /** Gives the copy the sequence state of this rep. */
    protected <T extends FileRep> T copyStateTo(T copy) {
        copy.setSequence(sequence);
        ((FileRep) copy).inSequence = inSequence;
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        FileRep other = (FileRep) obj;
        return isSequence() == other.isSequence() && getAbsolutePath().equals(other.getAbsolutePath());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), getAbsolutePath(), isSequence());
    }

    @Override
    public String toString() {
        return getAbsolutePath();
    }
}
