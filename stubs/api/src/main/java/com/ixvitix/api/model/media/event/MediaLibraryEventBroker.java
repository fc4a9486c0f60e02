// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivers the events of a library: its own listeners hear every slot and collection event after
 * the listeners of that slot or collection. During a bulk change every event of the library (at
 * all levels) is held back and delivered in order when the outermost bulk change finishes.
 * Listener faults are logged and do not stop delivery.
 */
public class MediaLibraryEventBroker {

    private static final Logger log = LoggerFactory.getLogger(MediaLibraryEventBroker.class);

    private final List<MediaLibraryListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> held = new ArrayList<>();
    private int bulkDepth;

    public void addMediaLibraryListener(MediaLibraryListener listener) {
        listeners.add(listener);
    }

    public void removeMediaLibraryListener(MediaLibraryListener listener) {
        listeners.remove(listener);
    }

    /** Starts (or nests into) a bulk change; true when this call started it. */
    public synchronized boolean startBulkChange() {
        return bulkDepth++ == 0;
    }

    /** Ends one level of the bulk change, or all with force; the held events go out after the last. */
    public void finishBulkChange(boolean force) {
        List<Runnable> out;
        synchronized (this) {
            if (bulkDepth == 0) {
                return;
            }
            bulkDepth = force ? 0 : bulkDepth - 1;
            if (bulkDepth > 0) {
                return;
            }
            out = new ArrayList<>(held);
            held.clear();
        }
        out.forEach(Runnable::run);
    }

    public synchronized boolean isBulkChange() {
        return bulkDepth > 0;
    }

    /** Ends any bulk change and drops the events it held. */
    public synchronized void discardBulkChange() {
        bulkDepth = 0;
        held.clear();
    }

    public void fireSlotChange(MediaSlotEvent ev) {
        deliver(() -> notifyListeners(l -> l.slotChange(ev)));
    }

    public void fireCollectionChange(MediaCollectionEvent ev) {
        deliver(() -> notifyListeners(l -> l.collectionChange(ev)));
    }

    public void fireReceivedLibraryApplied() {
        deliver(() -> notifyListeners(MediaLibraryListener::receivedLibraryApplied));
    }

    public void fireSequenceTransferred(SequenceTransferredEvent ev) {
        deliver(() -> notifyListeners(l -> l.sequenceTransferred(ev)));
    }

    /** Runs the delivery now, or when the bulk change finishes. */
    void deliver(Runnable delivery) {
        synchronized (this) {
            if (bulkDepth > 0) {
                held.add(delivery);
                return;
            }
        }
        delivery.run();
    }

    void notifyListeners(Consumer<MediaLibraryListener> call) {
        for (MediaLibraryListener l : listeners) {
            guarded(() -> call.accept(l));
        }
    }

    static void guarded(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            log.error("Media library listener failed", e);
        }
    }
}
