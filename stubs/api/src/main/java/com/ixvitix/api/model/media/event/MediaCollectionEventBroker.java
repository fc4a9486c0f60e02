// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.event;

import com.ixvitix.api.model.media.MediaCollection;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** Delivers property changes of one collection, then a collection event to its library's broker. */
public class MediaCollectionEventBroker {

    private final MediaLibraryEventBroker libraryBroker;
    private final MediaCollection collection;
    private final PropertyChangeSupport support;

    public MediaCollectionEventBroker(MediaLibraryEventBroker libraryBroker, MediaCollection collection) {
        this.libraryBroker = libraryBroker;
        this.collection = collection;
        this.support = new PropertyChangeSupport(collection);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String property, Object oldValue, Object newValue) {
        PropertyChangeEvent pc = new PropertyChangeEvent(collection, property, oldValue, newValue);
        libraryBroker.deliver(() -> {
            for (PropertyChangeListener l : support.getPropertyChangeListeners()) {
                MediaLibraryEventBroker.guarded(() -> l.propertyChange(pc));
            }
            MediaCollectionEvent ev = new MediaCollectionEvent(collection, pc);
            libraryBroker.notifyListeners(l -> l.collectionChange(ev));
        });
    }
}
