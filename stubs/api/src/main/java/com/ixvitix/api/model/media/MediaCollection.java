// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import com.ixvitix.api.model.media.event.MediaCollectionEventBroker;

/** A named row of slots of a library; slots are made on first use. */
public interface MediaCollection {

    MediaLibrary getLibrary();

    int getCollectionIndex();

    /** Never null; empty when the collection has no name. */
    String getName();

    /** Fires a "name" property change and a collection event. */
    void setName(String name);

    int getSlotCount();

    /** The slot, made if needed. */
    MediaSlot getSlot(int index);

    /** The slot if it was made before, else null. */
    MediaSlot getLazySlot(int index);

    /** The media of a slot, null when the slot is empty or was never made. */
    Media getMedia(int index);

    /** The collection's broker, or null while the library has none. */
    MediaCollectionEventBroker getEventBroker();
}
