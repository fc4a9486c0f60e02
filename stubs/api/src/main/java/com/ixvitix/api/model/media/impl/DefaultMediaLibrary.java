// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.FileMedia;
import com.ixvitix.api.model.media.InputMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.model.media.event.MediaLibraryEventBroker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** The player's library: 256 collections of 256 slots (slot 0 of each is reserved for the player). */
public class DefaultMediaLibrary implements MediaLibrary {

    public static final int COLLECTION_COUNT = 256;
    public static final int SLOT_COUNT = 256;

    private final DefaultMediaCollection[] collections = new DefaultMediaCollection[COLLECTION_COUNT];
    private final Map<Integer, AbstractMedia> registry = new LinkedHashMap<>();
    private int nextKey = 1;
    private MediaLibraryEventBroker broker;

    /** Sets a new broker; slots and collections get theirs from it when asked. */
    public MediaLibraryEventBroker createAndSetDefaultEventBroker() {
        removeEventBroker(false);
        broker = new MediaLibraryEventBroker();
        return broker;
    }

    /**
     * Removes the broker and the slot and collection brokers with their listeners; an open bulk
     * change ends, its held events dropped with discardHeld, else delivered.
     */
    public void removeEventBroker(boolean discardHeld) {
        if (broker == null) {
            return;
        }
        if (discardHeld) {
            broker.discardBulkChange();
        } else {
            broker.finishBulkChange(true);
        }
        broker = null;
        for (DefaultMediaCollection c : collections) {
            if (c != null) {
                c.dropEventBrokers();
            }
        }
    }

    @Override
    public MediaLibraryEventBroker getEventBroker() {
        return broker;
    }

    /** Forgets every collection, slot and media, without events. */
    public void clear() {
        Arrays.fill(collections, null);
        registry.values().forEach(m -> m.setKey(0));
        registry.clear();
    }

    @Override
    public int getCollectionCount() {
        return COLLECTION_COUNT;
    }

    @Override
    public int getCollectionSlotCount() {
        return SLOT_COUNT;
    }

    @Override
    public int getTotalSlotCount() {
        return COLLECTION_COUNT * SLOT_COUNT;
    }

    @Override
    public int getSlotCountFrom(int collectionIndex, int index) {
        Objects.checkIndex(collectionIndex, COLLECTION_COUNT);
        Objects.checkIndex(index, SLOT_COUNT);
        return (COLLECTION_COUNT - collectionIndex) * SLOT_COUNT - index;
    }

    @Override
    public MediaCollection getCollection(int collectionIndex) {
        return collection(collectionIndex);
    }

    private DefaultMediaCollection collection(int collectionIndex) {
        Objects.checkIndex(collectionIndex, COLLECTION_COUNT);
        if (collections[collectionIndex] == null) {
            collections[collectionIndex] = new DefaultMediaCollection(this, collectionIndex);
        }
        return collections[collectionIndex];
    }

    @Override
    public MediaCollection getLazyCollection(int collectionIndex) {
        return collections[Objects.checkIndex(collectionIndex, COLLECTION_COUNT)];
    }

    @Override
    public MediaSlot getSlot(int collectionIndex, int index) {
        return getCollection(collectionIndex).getSlot(index);
    }

    @Override
    public MediaSlot getSlot(MediaLibraryAddress address) {
        return getSlot(address.getCollectionIndex(), address.getIndex());
    }

    @Override
    public MediaSlot getLazySlot(MediaLibraryAddress address) {
        MediaCollection c = getLazyCollection(address.getCollectionIndex());
        return c == null ? null : c.getLazySlot(address.getIndex());
    }

    @Override
    public Media getMedia(int collectionIndex, int index) {
        MediaCollection c = getLazyCollection(collectionIndex);
        return c == null ? null : c.getMedia(index);
    }

    @Override
    public Media getMedia(MediaLibraryAddress address) {
        return getMedia(address.getCollectionIndex(), address.getIndex());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Media> T ensureRegistration(T media) {
        AbstractMedia m = (AbstractMedia) Objects.requireNonNull(media, "media");
        if (m.getKey() != 0) {
            if (registry.get(m.getKey()) == m) {
                return media;
            }
            m = m.copy();
        }
        register(m, nextKey);
        return (T) m;
    }

    /** Registers an unregistered media under the given key (the library file's reader keeps keys). */
    void register(AbstractMedia media, int key) {
        if (key <= 0 || registry.containsKey(key) || media.getKey() != 0) {
            throw new IllegalArgumentException("Cannot register " + media + " under key " + key);
        }
        media.setKey(key);
        registry.put(key, media);
        nextKey = Math.max(nextKey, key + 1);
    }

    private void unregister(Media media) {
        if (registry.get(media.getKey()) == media) {
            registry.remove(media.getKey());
            ((AbstractMedia) media).setKey(0);
        }
    }

    @Override
    public void releaseMedia(Media media, boolean clearSlots) {
        Set<Media> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.add(media);
        if (media instanceof TransferMedia && media.isSequence()) {
            for (AbstractMedia m : registry.values()) {
                if (m instanceof TransferMedia && ((TransferMedia) m).getSequenceMedia() == media) {
                    gone.add(m);
                }
            }
        }
        gone.forEach(this::unregister);
        if (clearSlots) {
            forEachSlot(s -> {
                if (gone.contains(s.getMedia())) {
                    s.setMedia(null);
                }
            });
        }
    }

    @Override
    public void releaseRemoteFile(String remoteFile, boolean clearSlots) {
        Predicate<Media> matches = m -> m instanceof FileMedia && remoteFile.equals(m.getRemoteFile());
        new ArrayList<>(registry.values()).stream().filter(matches).forEach(m -> releaseMedia(m, false));
        if (clearSlots) {
            forEachSlot(s -> {
                if (matches.test(s.getMedia())) {
                    s.setMedia(null);
                }
            });
        }
    }

    @Override
    public void replaceMedia(Media media, Media replacement) {
        Media registered = ensureRegistration(replacement);
        forEachSlot(s -> {
            if (s.getMedia() == media) {
                s.setMedia(registered);
            }
        });
        unregister(media);
    }

    @Override
    public void setTransferPhase(TransferMedia media, TransferMedia.Phase phase) {
        Object old = ((AbstractMedia) media).setProperty("transferPhase", phase);
        if (old != phase) {
            forEachSlot(s -> {
                if (s.getMedia() == media) {
                    s.fireModification("transferPhase", old, phase);
                }
            });
        }
    }

    @Override
    public void purgeUnusedMedia() {
        Set<Media> used = Collections.newSetFromMap(new IdentityHashMap<>());
        forEachSlot(s -> used.add(s.getMedia()));
        List<AbstractMedia> unused = new ArrayList<>();
        for (AbstractMedia m : registry.values()) {
            boolean liveFrame = m instanceof TransferMedia && used.contains(((TransferMedia) m).getSequenceMedia());
            if (!used.contains(m) && !liveFrame) {
                unused.add(m);
            }
        }
        unused.forEach(this::unregister);
    }

    @Override
    public Set<MediaSlot> getRemoteFileUsage(String remoteFile) {
        return slotsWhere(m -> m instanceof FileMedia && Objects.equals(remoteFile, m.getRemoteFile()));
    }

    @Override
    public Set<MediaSlot> getSourceUsage(String source) {
        return slotsWhere(m -> m instanceof InputMedia && Objects.equals(source, ((InputMedia) m).getSource()));
    }

    private Set<MediaSlot> slotsWhere(Predicate<Media> test) {
        Set<MediaSlot> slots = new LinkedHashSet<>();
        forEachSlot(s -> {
            if (s.getMedia() != null && test.test(s.getMedia())) {
                slots.add(s);
            }
        });
        return slots;
    }

    @Override
    public Set<String> getUsedRemoteFiles() {
        Set<String> files = new LinkedHashSet<>();
        forEachSlot(s -> {
            Media m = s.getMedia();
            if (m instanceof FileMedia && m.getRemoteFile() != null) {
                files.add(m.getRemoteFile());
            }
            if (m instanceof TransferMedia && ((TransferMedia) m).getIntermediateFile() != null) {
                files.add(((TransferMedia) m).getIntermediateFile());
            }
        });
        return files;
    }

    @Override
    public void reset() {
        forEachSlot(MediaSlot::removeMedia);
        for (DefaultMediaCollection c : collections) {
            if (c != null) {
                c.setName("");
            }
        }
        purgeUnusedMedia();
    }

    /**
     * Slots whose media equals the other's keep their media; the others get a registered copy of
     * the other's media, one copy for each media the other library shares between slots.
     */
    @Override
    public void copyFrom(MediaLibrary other) {
        Map<Media, Media> copies = new IdentityHashMap<>();
        int count = Math.min(COLLECTION_COUNT, other.getCollectionCount());
        int slotCount = Math.min(SLOT_COUNT, other.getCollectionSlotCount());
        for (int c = 0; c < count; c++) {
            MediaCollection from = other.getLazyCollection(c);
            String name = from == null ? "" : from.getName();
            if (collections[c] != null || !name.isEmpty()) {
                getCollection(c).setName(name);
            }
            for (int i = 0; i < slotCount; i++) {
                Media theirs = from == null ? null : from.getMedia(i);
                Media ours = getMedia(c, i);
                if (!Objects.equals(theirs, ours)) {
                    getSlot(c, i).setMedia(theirs == null ? null : copies.computeIfAbsent(theirs, m -> ensureRegistration(m.copy())));
                }
            }
        }
    }

    @Override
    public DefaultMediaLibrary copy() {
        DefaultMediaLibrary lib = new DefaultMediaLibrary();
        Map<Media, AbstractMedia> copies = new IdentityHashMap<>();
        for (AbstractMedia m : registry.values()) {
            AbstractMedia c = m.copy();
            lib.register(c, m.getKey());
            copies.put(m, c);
        }
        for (AbstractMedia c : copies.values()) {
            if (c instanceof TransferMedia && copies.containsKey(((TransferMedia) c).getSequenceMedia())) {
                ((TransferMedia) c).setSequenceMedia((TransferMedia) copies.get(((TransferMedia) c).getSequenceMedia()));
            }
        }
        for (DefaultMediaCollection c : collections) {
            if (c != null) {
                DefaultMediaCollection target = lib.collection(c.getCollectionIndex());
                target.setName(c.getName());
                c.forEachSlot(s -> {
                    if (s.getMedia() != null) {
                        target.slot(s.getIndex()).setMedia(copies.computeIfAbsent(s.getMedia(), m -> lib.ensureRegistration(((AbstractMedia) m).copy())));
                    }
                });
            }
        }
        return lib;
    }

    /** Every slot made so far, collection by collection. */
    void forEachSlot(Consumer<DefaultMediaSlot> action) {
        for (DefaultMediaCollection c : collections) {
            if (c != null) {
                c.forEachSlot(action);
            }
        }
    }
}
