// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/**
 * A position (collection, slot) in a library that can walk forward: past the last slot it goes to
 * the next collection, past the last collection back to the first one, and then it counts as
 * wrapped. Slots below the minimum index are skipped at the start of each collection. Equal
 * addresses name the same slot of the same library.
 */
public final class MediaLibraryAddress {

    private final MediaLibrary library;
    private int collectionIndex;
    private int index;
    private int minIndex;
    private boolean collectionWrapped;

    public MediaLibraryAddress(MediaLibrary library, int collectionIndex, int index) {
        if (collectionIndex < 0 || collectionIndex >= library.getCollectionCount()
                || index < 0 || index >= library.getCollectionSlotCount()) {
            throw new IllegalArgumentException("No slot " + collectionIndex + "/" + index + " in the library");
        }
        this.library = library;
        this.collectionIndex = collectionIndex;
        this.index = index;
    }

    private MediaLibraryAddress(MediaLibraryAddress other) {
        this(other.library, other.collectionIndex, other.index);
        this.minIndex = other.minIndex;
    }

    /** A copy at the same place and with the same minimum index that has not wrapped. */
    public MediaLibraryAddress freshCopy() {
        return new MediaLibraryAddress(this);
    }

    public MediaLibrary getLibrary() {
        return library;
    }

    public int getCollectionIndex() {
        return collectionIndex;
    }

    public int getIndex() {
        return index;
    }

    /** Sets the first slot index used in each collection; the address moves up to it if below. */
    public void setMinIndex(int minIndex) {
        if (minIndex < 0 || minIndex >= library.getCollectionSlotCount()) {
            throw new IllegalArgumentException("Minimum index out of range: " + minIndex);
        }
        this.minIndex = minIndex;
        index = Math.max(index, minIndex);
    }

    /** Moves to the next slot; true when that meant moving to the next collection. */
    public boolean advance() {
        if (++index < library.getCollectionSlotCount()) {
            return false;
        }
        advanceCollection();
        return true;
    }

    /** Moves to the first slot of the next collection (the first collection after the last). */
    public void advanceCollection() {
        index = minIndex;
        if (++collectionIndex >= library.getCollectionCount()) {
            collectionIndex = 0;
            collectionWrapped = true;
        }
    }

    public boolean isCollectionWrapped() {
        return collectionWrapped;
    }

    /** Whether the address is at the first used slot of its collection. */
    public boolean isFreshCollection() {
        return index == minIndex;
    }

    /** Whether this address is at or after the other one, collection first. */
    public boolean isGreaterOrEqualThan(MediaLibraryAddress other) {
        return collectionIndex != other.collectionIndex ? collectionIndex > other.collectionIndex : index >= other.index;
    }

    public MediaSlot getSlot() {
        return library.getSlot(collectionIndex, index);
    }

    public Media getMedia() {
        return library.getMedia(collectionIndex, index);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaLibraryAddress)) {
            return false;
        }
        MediaLibraryAddress a = (MediaLibraryAddress) o;
        return a.library == library && a.collectionIndex == collectionIndex && a.index == index;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(library) * 31 * 31 + collectionIndex * 31 + index;
    }

    @Override
    public String toString() {
        return collectionIndex + "/" + index;
    }
}
