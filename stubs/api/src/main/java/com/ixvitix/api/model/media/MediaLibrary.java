// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import com.ixvitix.api.model.media.event.MediaLibraryEventBroker;
import java.util.Set;

/**
 * The player's media library: a fixed number of collections with a fixed number of slots each,
 * made on first use. Media are registered under a key before they go into slots; a registered
 * media may stay in no slot for a while (sequence frames being uploaded) until
 * {@link #purgeUnusedMedia()}. The library is used from one thread (the serial access queue).
 */
public interface MediaLibrary {

    int getCollectionCount();

    /** Slots of every collection. */
    int getCollectionSlotCount();

    int getTotalSlotCount();

    /** Slots from the address to the end of the library, that slot included. */
    int getSlotCountFrom(int collectionIndex, int index);

    MediaCollection getCollection(int collectionIndex);

    MediaCollection getLazyCollection(int collectionIndex);

    MediaSlot getSlot(int collectionIndex, int index);

    MediaSlot getSlot(MediaLibraryAddress address);

    MediaSlot getLazySlot(MediaLibraryAddress address);

    Media getMedia(int collectionIndex, int index);

    Media getMedia(MediaLibraryAddress address);

    /**
     * Registers the media under a new key and returns it; a media registered here already comes
     * back as it is, one registered in another library as a registered copy.
     */
    <T extends Media> T ensureRegistration(T media);

    /**
     * Unregisters the media (for the transfer media of a sequence also its frames) and, with
     * clearSlots, empties the slots that hold it.
     */
    void releaseMedia(Media media, boolean clearSlots);

    /** {@link #releaseMedia} for every file media whose server file is that path. */
    void releaseRemoteFile(String remoteFile, boolean clearSlots);

    /**
     * Puts the replacement (registered if needed) into every slot that holds the media and
     * unregisters the media, e.g. a finished transfer's remote file media for its transfer media.
     */
    void replaceMedia(Media media, Media replacement);

    /** Sets a transfer media's phase and fires a "transferPhase" modification in its slots. */
    void setTransferPhase(TransferMedia media, TransferMedia.Phase phase);

    /** Unregisters media no slot holds, except frames whose sequence is in a slot. */
    void purgeUnusedMedia();

    /** The slots whose file media is that server file. */
    Set<MediaSlot> getRemoteFileUsage(String remoteFile);

    /** The slots whose input media plays that source. */
    Set<MediaSlot> getSourceUsage(String source);

    /** The server files of the file media in slots. */
    Set<String> getUsedRemoteFiles();

    /** Empties every slot and clears every collection name, with events. */
    void reset();

    /** Makes this library hold what the other one holds: names and media (as copies), with events. */
    void copyFrom(MediaLibrary other);

    /** A copy without event broker, keys kept. */
    MediaLibrary copy();

    /** The library's broker, or null when it has none. */
    MediaLibraryEventBroker getEventBroker();
}
