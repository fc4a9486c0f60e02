// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.event.MediaCollectionEventBroker;
import java.util.Objects;
import java.util.function.Consumer;

final class DefaultMediaCollection implements MediaCollection {

    private final DefaultMediaLibrary library;
    private final int index;
    private final DefaultMediaSlot[] slots;
    private String name = "";
    private MediaCollectionEventBroker broker;

    DefaultMediaCollection(DefaultMediaLibrary library, int index) {
        this.library = library;
        this.index = index;
        this.slots = new DefaultMediaSlot[library.getCollectionSlotCount()];
    }

    @Override
    public MediaLibrary getLibrary() {
        return library;
    }

    @Override
    public int getCollectionIndex() {
        return index;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        String n = newName == null ? "" : newName;
        if (n.equals(name)) {
            return;
        }
        String old = name;
        name = n;
        MediaCollectionEventBroker b = getEventBroker();
        if (b != null) {
            b.firePropertyChange("name", old, n);
        }
    }

    @Override
    public int getSlotCount() {
        return slots.length;
    }

    @Override
    public MediaSlot getSlot(int slotIndex) {
        return slot(slotIndex);
    }

    DefaultMediaSlot slot(int slotIndex) {
        Objects.checkIndex(slotIndex, slots.length);
        if (slots[slotIndex] == null) {
            slots[slotIndex] = new DefaultMediaSlot(this, slotIndex);
        }
        return slots[slotIndex];
    }

    @Override
    public MediaSlot getLazySlot(int slotIndex) {
        return slots[Objects.checkIndex(slotIndex, slots.length)];
    }

    @Override
    public Media getMedia(int slotIndex) {
        MediaSlot slot = getLazySlot(slotIndex);
        return slot == null ? null : slot.getMedia();
    }

    @Override
    public MediaCollectionEventBroker getEventBroker() {
        if (broker == null && library.getEventBroker() != null) {
            broker = new MediaCollectionEventBroker(library.getEventBroker(), this);
        }
        return broker;
    }

    void dropEventBrokers() {
        broker = null;
        forEachSlot(DefaultMediaSlot::dropEventBroker);
    }

    /** Every slot made so far. */
    void forEachSlot(Consumer<DefaultMediaSlot> action) {
        for (DefaultMediaSlot slot : slots) {
            if (slot != null) {
                action.accept(slot);
            }
        }
    }

    @Override
    public String toString() {
        return "(" + index + ") " + name;
    }
}
