// Replacement of com.ixvitix.api, written from the Commander's calls: slots, moves, copies, events and bulk changes.
package com.ixvitix.api.model.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.media.event.MediaCollectionEvent;
import com.ixvitix.api.model.media.event.MediaLibraryEventBroker;
import com.ixvitix.api.model.media.event.MediaLibraryListenerAdapter;
import com.ixvitix.api.model.media.event.MediaSlotEvent;
import com.ixvitix.api.model.media.impl.DefaultInputMedia;
import com.ixvitix.api.model.media.impl.DefaultMediaLibrary;
import com.ixvitix.api.model.media.impl.DefaultRemoteFileMedia;
import com.ixvitix.api.model.media.impl.DefaultTransferMedia;
import com.ixvitix.api.model.media.impl.DefaultWebMedia;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class MediaLibraryTest {

    private final DefaultMediaLibrary library = new DefaultMediaLibrary();
    private final List<String> seen = new ArrayList<>();

    static RemoteFileMedia clip(String name) {
        RemoteFileMedia m = new DefaultRemoteFileMedia("/ixvitix/media/" + name + ".mov");
        m.setName(name);
        return m;
    }

    private static String describe(MediaSlotEvent ev) {
        return ev.getSlot() + (ev.isMediaModification() ? " " + ev.getPropertyChangeEvent().getPropertyName() + "="
                + ev.getPropertyChangeEvent().getNewValue() : " " + (ev.getNewMedia() == null ? "-" : ev.getNewMedia().getName()));
    }

    private MediaLibraryEventBroker listen() {
        MediaLibraryEventBroker broker = library.createAndSetDefaultEventBroker();
        broker.addMediaLibraryListener(new MediaLibraryListenerAdapter() {
            @Override
            public void slotChange(MediaSlotEvent ev) {
                seen.add("lib " + describe(ev));
            }

            @Override
            public void collectionChange(MediaCollectionEvent ev) {
                seen.add("collection " + ev.getPropertyChangeEvent().getNewValue());
            }
        });
        return broker;
    }

    @Test
    void slotsAreLazyHoldRegisteredMediaAndReportChanges() {
        assertNull(library.getLazyCollection(3));
        assertNull(library.getMedia(3, 7));
        MediaSlot slot = library.getSlot(3, 7);
        assertNull(library.getSlot(3, 8).getEventBroker());
        listen();
        slot.getEventBroker().addMediaSlotListener(ev -> seen.add("slot " + describe(ev)));
        RemoteFileMedia clip = clip("a");
        slot.setMedia(clip);
        assertTrue(clip.getKey() > 0);
        assertSame(clip, library.getMedia(new MediaLibraryAddress(library, 3, 7)));
        slot.setMediaName("b");
        slot.setMediaName("b");
        slot.setMediaInOut(0.25, 0.5);
        slot.setMediaFadeLoop(true);
        library.getCollection(3).setName("Intro");
        slot.removeMedia();
        assertEquals(List.of("slot 3/7 a", "lib 3/7 a", "slot 3/7 name=b", "lib 3/7 name=b", "slot 3/7 in=0.25",
                "lib 3/7 in=0.25", "slot 3/7 out=0.5", "lib 3/7 out=0.5", "slot 3/7 fade_loop=true", "lib 3/7 fade_loop=true",
                "collection Intro", "slot 3/7 -", "lib 3/7 -"), seen);
        assertThrows(IllegalStateException.class, () -> slot.setMediaName("c"));
        slot.setMedia(new DefaultWebMedia());
        assertThrows(IllegalStateException.class, () -> slot.setMediaFps(25));
        assertThrows(IllegalArgumentException.class, () -> slot.setMediaInOut(-0.1, 1));
    }

    @Test
    void pastedCopiesAreEqualButIndependentAndUpdatesFireOnlyChangedProperties() {
        WebMedia web = new DefaultWebMedia();
        web.setUrl("http://127.0.0.1/page");
        MediaSlot from = library.getSlot(0, 1);
        from.setMedia(web);
        MediaSlot to = library.getSlot(0, 2);
        to.setMedia(library.ensureRegistration(web.copy()));
        Media pasted = to.getMedia();
        assertEquals(web, pasted);
        assertNotSame(web, pasted);
        assertNotEquals(web.getKey(), pasted.getKey());
        from.removeMedia();
        assertEquals("http://127.0.0.1/page", ((WebMedia) to.getMedia()).getUrl());

        listen();
        WebMedia edit = (WebMedia) pasted.copy();
        edit.setPreferredWidth(800);
        edit.setReloadPeriod(60);
        to.updateWebMediaFrom(edit);
        assertEquals(List.of("lib 0/2 preferredWidth=800", "lib 0/2 reloadPeriod=60"), seen);
        assertSame(pasted, to.getMedia());
        assertEquals(edit, to.getMedia());
        assertThrows(IllegalStateException.class, () -> to.updateTextMediaFrom(new com.ixvitix.api.model.media.impl.DefaultTextMedia()));
    }

    @Test
    void copyFromTouchesOnlyDifferingSlotsAndKeepsSharing() {
        DefaultMediaLibrary other = new DefaultMediaLibrary();
        RemoteFileMedia shared = other.ensureRegistration(clip("s"));
        other.getSlot(1, 1).setMedia(shared);
        other.getSlot(1, 2).setMedia(shared);
        other.getSlot(2, 5).setMedia(clip("same"));
        other.getCollection(1).setName("One");
        library.getSlot(2, 5).setMedia(clip("same"));
        library.getSlot(4, 4).setMedia(clip("gone"));
        listen();
        library.copyFrom(other);
        assertEquals(List.of("collection One", "lib 1/1 s", "lib 1/2 s", "lib 4/4 -"), seen);
        assertSame(library.getMedia(1, 1), library.getMedia(1, 2));
        assertNotSame(shared, library.getMedia(1, 1));

        DefaultMediaLibrary copy = library.copy();
        assertNull(copy.getEventBroker());
        assertEquals(library.getMedia(1, 1).getKey(), copy.getMedia(1, 1).getKey());
        copy.getSlot(1, 1).setMediaName("changed");
        assertEquals("s", library.getMedia(1, 2).getName());
        assertEquals("One", copy.getCollection(1).getName());
    }

    @Test
    void bulkChangesHoldEveryLevelUntilTheOutermostFinish() {
        MediaLibraryEventBroker broker = listen();
        library.getSlot(0, 1).getEventBroker().addMediaSlotListener(ev -> seen.add("slot " + describe(ev)));
        assertTrue(broker.startBulkChange());
        library.getSlot(0, 1).setMedia(clip("a"));
        assertFalse(broker.startBulkChange());
        library.getCollection(0).setName("X");
        broker.finishBulkChange(false);
        assertTrue(seen.isEmpty());
        broker.finishBulkChange(false);
        assertEquals(List.of("slot 0/1 a", "lib 0/1 a", "collection X"), seen);

        seen.clear();
        broker.startBulkChange();
        library.getSlot(0, 1).removeMedia();
        library.removeEventBroker(true);
        assertTrue(seen.isEmpty());
        assertNull(library.getSlot(0, 1).getEventBroker());
    }

    @Test
    void usageReleaseAndPurgeFollowTheSlots() {
        library.getSlot(0, 1).setMedia(clip("a"));
        library.getSlot(5, 9).setMedia(clip("a"));
        library.getSlot(0, 2).setMedia(new DefaultInputMedia("input://0/1", "cam"));
        TransferMedia sequence = new DefaultTransferMedia("/local/seq_[0001-0002].png", "/ixvitix/media/seq.png");
        sequence.setIsSequence(true);
        sequence.setIntermediateFile("/ixvitix/media/.intermediate_seq.png");
        library.getSlot(0, 3).setMedia(sequence);
        TransferMedia frame = library.ensureRegistration(new DefaultTransferMedia("/local/seq_0001.png", "/ixvitix/media/seq_0001.png"));
        frame.setSequenceMedia(sequence);
        RemoteFileMedia orphan = library.ensureRegistration(clip("orphan"));

        assertEquals(2, library.getRemoteFileUsage("/ixvitix/media/a.mov").size());
        assertEquals(1, library.getSourceUsage("input://0/1").size());
        assertEquals(Set.of("/ixvitix/media/a.mov", "/ixvitix/media/seq.png", "/ixvitix/media/.intermediate_seq.png"),
                library.getUsedRemoteFiles());
        library.purgeUnusedMedia();
        assertEquals(0, orphan.getKey());
        assertTrue(frame.getKey() > 0);

        listen();
        library.setTransferPhase(sequence, TransferMedia.Phase.ENCODING);
        RemoteFileMedia done = clip("seq");
        library.replaceMedia(sequence, done);
        assertSame(done, library.getMedia(0, 3));
        assertEquals(0, sequence.getKey());
        library.releaseRemoteFile("/ixvitix/media/a.mov", true);
        assertNull(library.getMedia(5, 9));
        assertEquals(List.of("lib 0/3 transferPhase=ENCODING", "lib 0/3 seq", "lib 0/1 -", "lib 5/9 -"), seen);

        library.getSlot(0, 3).setMedia(sequence);
        frame = library.ensureRegistration(frame);
        library.releaseMedia(sequence, true);
        assertEquals(0, frame.getKey());
        assertNull(library.getMedia(0, 3));
    }

    @Test
    void addressesWalkSkipReservedSlotsAndWrap() {
        MediaLibraryAddress start = new MediaLibraryAddress(library, 255, 0);
        start.setMinIndex(1);
        assertEquals(1, start.getIndex());
        assertTrue(start.isFreshCollection());
        MediaLibraryAddress a = start.freshCopy();
        for (int i = 1; i < 255; i++) {
            assertFalse(a.advance());
        }
        assertTrue(a.advance());
        assertTrue(a.isCollectionWrapped());
        assertEquals(new MediaLibraryAddress(library, 0, 1), a);
        assertFalse(a.isGreaterOrEqualThan(start));
        a.advanceCollection();
        assertEquals(1, a.getCollectionIndex());
        assertFalse(start.freshCopy().isCollectionWrapped());
        assertEquals(library.getTotalSlotCount() - 256 * 255 - 1, library.getSlotCountFrom(255, 1));
    }
}
