// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.CrossfadeType;
import com.ixvitix.api.model.media.DefaultPlayMode;
import com.ixvitix.api.model.media.FileMedia;
import com.ixvitix.api.model.media.HtmlMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.WebMedia;
import com.ixvitix.api.model.media.event.MediaSlotEvent;
import com.ixvitix.api.model.media.event.MediaSlotEventBroker;
import java.beans.PropertyChangeEvent;
import java.util.Map;
import java.util.Objects;

final class DefaultMediaSlot implements MediaSlot {

    private final DefaultMediaCollection collection;
    private final int index;
    private AbstractMedia media;
    private MediaSlotEventBroker broker;

    DefaultMediaSlot(DefaultMediaCollection collection, int index) {
        this.collection = collection;
        this.index = index;
    }

    @Override
    public MediaCollection getCollection() {
        return collection;
    }

    @Override
    public int getCollectionIndex() {
        return collection.getCollectionIndex();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Media getMedia() {
        return media;
    }

    @Override
    public void setMedia(Media newMedia) {
        AbstractMedia registered = newMedia == null ? null : (AbstractMedia) collection.getLibrary().ensureRegistration(newMedia);
        if (registered == media) {
            return;
        }
        AbstractMedia old = media;
        media = registered;
        fire(new MediaSlotEvent(this, old, registered, null));
    }

    @Override
    public void removeMedia() {
        setMedia(null);
    }

    @Override
    public MediaSlotEventBroker getEventBroker() {
        if (broker == null && collection.getLibrary().getEventBroker() != null) {
            broker = new MediaSlotEventBroker(collection.getLibrary().getEventBroker());
        }
        return broker;
    }

    void dropEventBroker() {
        broker = null;
    }

    private void fire(MediaSlotEvent ev) {
        MediaSlotEventBroker b = getEventBroker();
        if (b != null) {
            b.fireSlotChange(ev);
        }
    }

    void fireModification(String property, Object oldValue, Object newValue) {
        fire(new MediaSlotEvent(this, media, media, new PropertyChangeEvent(media, property, oldValue, newValue)));
    }

    private AbstractMedia current(Class<? extends Media> kind) {
        if (media == null) {
            throw new IllegalStateException("Slot " + this + " is empty");
        }
        if (!kind.isInstance(media)) {
            throw new IllegalStateException("Slot " + this + " holds no " + kind.getSimpleName() + " but " + media);
        }
        return media;
    }

    private void change(Class<? extends Media> kind, String property, Object value) {
        AbstractMedia m = current(kind);
        Object old = m.setProperty(property, value);
        if (!Objects.equals(old, value)) {
            fireModification(property, old, value);
        }
    }

    private void updateFrom(Class<? extends Media> kind, Media source) {
        AbstractMedia m = current(kind);
        if (source.getClass() != m.getClass()) {
            throw new IllegalArgumentException("Cannot update " + m + " from " + source);
        }
        for (Map.Entry<String, Object> e : ((AbstractMedia) source).getProperties().entrySet()) {
            change(kind, e.getKey(), e.getValue());
        }
    }

    @Override
    public void setMediaName(String name) {
        change(Media.class, "name", name);
    }

    @Override
    public void setMediaFps(double fps) {
        change(FileMedia.class, "fps", fps);
    }

    /** @throws IllegalArgumentException unless both lie within 0..1 */
    @Override
    public void setMediaInOut(double in, double out) {
        if (!(in >= 0 && in <= 1 && out >= 0 && out <= 1)) {
            throw new IllegalArgumentException("In and out must lie within 0..1: " + in + ", " + out);
        }
        change(Media.class, "in", in);
        change(Media.class, "out", out);
    }

    @Override
    public void setMediaCrossfadeType(CrossfadeType type) {
        change(Media.class, "crossfade_transition_type", type);
    }

    @Override
    public void setMediaCrossfadeDuration(double seconds) {
        change(Media.class, "crossfade_transition_duration", seconds);
    }

    @Override
    public void setMediaCrossfadeSmoothing(double smoothing) {
        change(Media.class, "crossfade_transition_smoothing", smoothing);
    }

    @Override
    public void setMediaFadeInDuration(double seconds) {
        change(Media.class, "fade_in", seconds);
    }

    @Override
    public void setMediaFadeOutDuration(double seconds) {
        change(Media.class, "fade_out", seconds);
    }

    @Override
    public void setMediaFadeLoop(boolean fadeLoop) {
        change(Media.class, "fade_loop", fadeLoop);
    }

    @Override
    public void setMediaDefaultPlayMode(DefaultPlayMode mode) {
        change(FileMedia.class, "defaultPlayMode", mode);
    }

    @Override
    public void setMediaSequenceAudioFile(String audioFile) {
        change(FileMedia.class, "sequenceAudioFile", audioFile);
    }

    @Override
    public void updateWebMediaFrom(WebMedia source) {
        updateFrom(WebMedia.class, source);
    }

    @Override
    public void updateStreamMediaFrom(StreamMedia source) {
        updateFrom(StreamMedia.class, source);
    }

    @Override
    public void updateTextMediaFrom(TextMedia source) {
        updateFrom(TextMedia.class, source);
    }

    @Override
    public void updateHtmlMediaFrom(HtmlMedia source) {
        updateFrom(HtmlMedia.class, source);
    }

    @Override
    public void updateSpxMediaFrom(SpxMedia source) {
        updateFrom(SpxMedia.class, source);
    }

    @Override
    public String toString() {
        return getCollectionIndex() + "/" + index;
    }
}
