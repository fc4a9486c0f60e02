// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.CrossfadeType;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.video.CodecType;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the media: every setting is a named property with a declared type, so that copies,
 * equality, slot updates, events and the library file treat all kinds alike. The property names
 * are the names of the slot events.
 */
public abstract class AbstractMedia implements Media, Cloneable, Serializable {

    private static final Map<Class<?>, Map<String, Class<?>>> TYPES = new ConcurrentHashMap<>();

    private Map<String, Object> values = new LinkedHashMap<>();
    private int key;

    protected AbstractMedia(String name) {
        define("name", String.class, name == null ? "" : name);
        define("description", String.class, "");
        define("crossfade_transition_type", CrossfadeType.class, DEFAULT_CROSSFADE_TYPE);
        define("crossfade_transition_duration", Double.class, 1.0);
        define("crossfade_transition_smoothing", Double.class, 0.0);
        define("fade_in", Double.class, 0.0);
        define("fade_out", Double.class, 0.0);
        define("fade_loop", Boolean.class, false);
        define("in", Double.class, 0.0);
        define("out", Double.class, 1.0);
        define("offline", Boolean.class, false);
    }

    protected final void define(String property, Class<?> type, Object initial) {
        TYPES.computeIfAbsent(getClass(), c -> new ConcurrentHashMap<>()).putIfAbsent(property, type);
        values.put(property, initial);
    }

    /** The properties in their defined order; null values are unset. */
    public Map<String, Object> getProperties() {
        return Collections.unmodifiableMap(values);
    }

    public Class<?> getPropertyType(String property) {
        Class<?> type = TYPES.getOrDefault(getClass(), Map.of()).get(property);
        if (type == null) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " has no property " + property);
        }
        return type;
    }

    /** Sets a property and returns the value it had. */
    public Object setProperty(String property, Object value) {
        Class<?> type = getPropertyType(property);
        if (value != null && !type.isInstance(value)) {
            throw new IllegalArgumentException(property + " takes " + type.getSimpleName() + ", not " + value);
        }
        return values.put(property, value);
    }

    @SuppressWarnings("unchecked")
    protected final <T> T get(String property) {
        return (T) values.get(property);
    }

    @Override
    public int getKey() {
        return key;
    }

    void setKey(int key) {
        this.key = key;
    }

    @Override
    public String getName() {
        return get("name");
    }

    @Override
    public void setName(String name) {
        setProperty("name", name);
    }

    @Override
    public String getDescription() {
        return get("description");
    }

    @Override
    public void setDescription(String description) {
        setProperty("description", description);
    }

    @Override
    public String getRemoteFile() {
        return null;
    }

    @Override
    public boolean isSequence() {
        return false;
    }

    @Override
    public double getFps() {
        return 0;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public CodecType getCodecType() {
        return null;
    }

    @Override
    public double getIn() {
        return get("in");
    }

    @Override
    public double getOut() {
        return get("out");
    }

    @Override
    public boolean isOffline() {
        return get("offline");
    }

    @Override
    public boolean thumbnailSupport() {
        return false;
    }

    @Override
    public CrossfadeType getCrossfadeType() {
        return get("crossfade_transition_type");
    }

    @Override
    public void setCrossfadeType(CrossfadeType crossfadeType) {
        setProperty("crossfade_transition_type", crossfadeType);
    }

    @Override
    public double getCrossfadeDuration() {
        return get("crossfade_transition_duration");
    }

    @Override
    public void setCrossfadeDuration(double seconds) {
        setProperty("crossfade_transition_duration", seconds);
    }

    @Override
    public double getCrossfadeSmoothing() {
        return get("crossfade_transition_smoothing");
    }

    @Override
    public void setCrossfadeSmoothing(double smoothing) {
        setProperty("crossfade_transition_smoothing", smoothing);
    }

    @Override
    public double getFadeInDuration() {
        return get("fade_in");
    }

    @Override
    public void setFadeInDuration(double seconds) {
        setProperty("fade_in", seconds);
    }

    @Override
    public double getFadeOutDuration() {
        return get("fade_out");
    }

    @Override
    public void setFadeOutDuration(double seconds) {
        setProperty("fade_out", seconds);
    }

    @Override
    public boolean isFadeLoop() {
        return get("fade_loop");
    }

    @Override
    public void setFadeLoop(boolean fadeLoop) {
        setProperty("fade_loop", fadeLoop);
    }

    @Override
    public void takeAction(MediaSlot slot) {
        if (!(slot instanceof DefaultMediaSlot) || slot.getMedia() != this) {
            throw new IllegalArgumentException("The media is not in slot " + slot);
        }
        ((DefaultMediaSlot) slot).fireModification("takeMedia", null, this);
    }

    @Override
    public AbstractMedia copy() {
        try {
            AbstractMedia copy = (AbstractMedia) super.clone();
            copy.values = new LinkedHashMap<>(values);
            copy.key = 0;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same kind and same settings; the key does not count. */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((AbstractMedia) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return getType() + " " + getName() + (key != 0 ? " #" + key : "");
    }
}
