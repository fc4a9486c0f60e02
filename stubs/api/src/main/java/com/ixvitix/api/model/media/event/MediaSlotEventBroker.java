// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers the events of one slot, then passes them to its library's broker. */
public class MediaSlotEventBroker {

    private final MediaLibraryEventBroker libraryBroker;
    private final List<MediaSlotListener> listeners = new CopyOnWriteArrayList<>();

    public MediaSlotEventBroker(MediaLibraryEventBroker libraryBroker) {
        this.libraryBroker = libraryBroker;
    }

    public void addMediaSlotListener(MediaSlotListener listener) {
        listeners.add(listener);
    }

    public void removeMediaSlotListener(MediaSlotListener listener) {
        listeners.remove(listener);
    }

    public void fireSlotChange(MediaSlotEvent ev) {
        libraryBroker.deliver(() -> {
            for (MediaSlotListener l : listeners) {
                MediaLibraryEventBroker.guarded(() -> l.slotChange(ev));
            }
            libraryBroker.notifyListeners(l -> l.slotChange(ev));
        });
    }
}
