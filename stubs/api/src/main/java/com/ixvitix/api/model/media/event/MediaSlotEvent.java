// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.event;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaSlot;
import java.beans.PropertyChangeEvent;
import java.util.EventObject;

/**
 * A slot got another media (or none), or its media changed: then {@link #isMediaModification()}
 * and the property change names the property. The source is the {@link MediaSlot}.
 */
public class MediaSlotEvent extends EventObject {

    private final Media oldMedia;
    private final Media newMedia;
    private final PropertyChangeEvent propertyChangeEvent;

    public MediaSlotEvent(MediaSlot slot, Media oldMedia, Media newMedia, PropertyChangeEvent propertyChangeEvent) {
        super(slot);
        this.oldMedia = oldMedia;
        this.newMedia = newMedia;
        this.propertyChangeEvent = propertyChangeEvent;
    }

    public MediaSlot getSlot() {
        return (MediaSlot) getSource();
    }

    public Media getOldMedia() {
        return oldMedia;
    }

    public Media getNewMedia() {
        return newMedia;
    }

    public boolean isMediaModification() {
        return propertyChangeEvent != null;
    }

    /** The changed property of the media, null when the slot got another media. */
    public PropertyChangeEvent getPropertyChangeEvent() {
        return propertyChangeEvent;
    }
}
