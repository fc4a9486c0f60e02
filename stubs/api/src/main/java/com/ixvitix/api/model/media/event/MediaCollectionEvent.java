// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.event;

import com.ixvitix.api.model.media.MediaCollection;
import java.beans.PropertyChangeEvent;
import java.util.EventObject;

/** A property of a collection (its name) changed. The source is the {@link MediaCollection}. */
public class MediaCollectionEvent extends EventObject {

    private final PropertyChangeEvent propertyChangeEvent;

    public MediaCollectionEvent(MediaCollection collection, PropertyChangeEvent propertyChangeEvent) {
        super(collection);
        this.propertyChangeEvent = propertyChangeEvent;
    }

    public PropertyChangeEvent getPropertyChangeEvent() {
        return propertyChangeEvent;
    }
}
