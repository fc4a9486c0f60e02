// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.event;

/** A library listener that ignores everything; override what you need. */
public class MediaLibraryListenerAdapter implements MediaLibraryListener {

    @Override
    public void slotChange(MediaSlotEvent ev) {
    }

    @Override
    public void collectionChange(MediaCollectionEvent ev) {
    }

    @Override
    public void receivedLibraryApplied() {
    }

    @Override
    public void sequenceTransferred(SequenceTransferredEvent ev) {
    }
}
