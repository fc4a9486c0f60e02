// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.event;

import java.util.EventListener;

/** Hears everything that happens in a library. */
public interface MediaLibraryListener extends EventListener {

    void slotChange(MediaSlotEvent ev);

    void collectionChange(MediaCollectionEvent ev);

    /** The library now holds what was received from the server. */
    void receivedLibraryApplied();

    void sequenceTransferred(SequenceTransferredEvent ev);
}
