// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.server.media;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.event.MediaCollectionEvent;
import com.ixvitix.api.model.media.event.MediaLibraryEventBroker;
import com.ixvitix.api.model.media.event.MediaLibraryListener;
import com.ixvitix.api.model.media.event.MediaLibraryListenerAdapter;
import com.ixvitix.api.model.media.event.MediaSlotEvent;
import com.ixvitix.api.model.media.impl.DefaultMediaLibrary;
import com.ixvitix.api.model.media.impl.MediaLibraryXml;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionException;
import com.ixvitix.api.server.message.WireFormat;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the local media library and the player's library file the same. A pull asks the server
 * ({@code MEDIA_PULL} → {@code <seq> <path>}), fetches the file over FTP (no file: an empty
 * library) and applies it on the serial queue. A push writes the library on the serial queue,
 * uploads it next to the library file and announces it with {@code MEDIA_PUSHED <path>}; the
 * server then sends every client {@code MEDIACHG <seq>}, and clients that have not seen that
 * sequence number pull. Local changes are pushed by themselves once the first pull is done.
 * Network work runs on one thread of the synchronizer, so a notice of our own push is handled
 * after the push has learned its sequence number. Default medias (slot 0 of each collection) are
 * taken from the server only while auto update is on.
 */
public class MediaSynchronizer {

    private static final Logger log = LoggerFactory.getLogger(MediaSynchronizer.class);
    private static final long REQUEST_TIMEOUT_MS = 10_000;
    private static final long DESTROY_WAIT_MS = 5_000;
    private static final String DEFAULT_LIBRARY_PATH = "/ixvitix/media/.system/media_library.xml";

    private final MediaLibrary library;
    private final ServerConnection connection;
    private final SerialAccessQueue queue;
    private final ExecutorService worker;
    private final CountDownLatch firstPull = new CountDownLatch(1);
    private final MediaLibraryListener listener = new MediaLibraryListenerAdapter() {
        @Override
        public void slotChange(MediaSlotEvent ev) {
            if (!ev.isMediaModification() || !"takeMedia".equals(ev.getPropertyChangeEvent().getPropertyName())) {
                localChange();
            }
        }

        @Override
        public void collectionChange(MediaCollectionEvent ev) {
            localChange();
        }
    };
    private volatile boolean autoUpdateDefaultMedias = true;
    private volatile boolean destroyed;
    /** On the serial queue only. */
    private boolean applying;
    private boolean dirty;
    /** On the worker only. */
    private long knownSeq = -1;
    private String libraryPath = DEFAULT_LIBRARY_PATH;

    public MediaSynchronizer(MediaLibrary library, ServerConnection connection, SerialAccessQueue queue) {
        this.library = library;
        this.connection = connection;
        this.queue = queue;
        this.worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "MediaSynchronizer[" + connection.getServerAddress() + "]");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts listening to the library and pulls the server's library. */
    public void initialize() {
        MediaLibraryEventBroker broker = library.getEventBroker();
        if (broker != null) {
            broker.addMediaLibraryListener(listener);
        }
        worker.execute(this::pull);
    }

    /** Whether the first pull was applied within the time. */
    public boolean waitFirstPullDone(long timeoutMs) {
        try {
            return firstPull.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void setAutoUpdateDefaultMedias(boolean autoUpdate) {
        this.autoUpdateDefaultMedias = autoUpdate;
    }

    public void sendMediaFileToServer() {
        sendMediaFileToServer(false);
    }

    /**
     * Pushes the library as it is now; with wait, returns when the server took it.
     *
     * @throws ServerConnectionException when waiting and the push failed
     */
    public void sendMediaFileToServer(boolean wait) {
        Document document = queue.invokeAndWaitQuiet(this::snapshot);
        Future<?> push = worker.submit(() -> {
            push(document);
            return null;
        });
        if (wait) {
            try {
                push.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ServerConnectionException("Interrupted while sending the media library", e);
            } catch (ExecutionException e) {
                throw new ServerConnectionException("Sending the media library failed: " + e.getCause().getMessage(), e.getCause());
            }
        }
    }

    /**
     * Stops synchronizing. On a stable connection a pending local change is pushed first and
     * running transfers may finish; otherwise the network is not touched.
     */
    public void destroy(boolean stable) {
        MediaLibraryEventBroker broker = library.getEventBroker();
        if (broker != null) {
            broker.removeMediaLibraryListener(listener);
        }
        if (stable && !destroyed) {
            FutureTask<Document> pending = new FutureTask<>(() -> dirty && firstPull.getCount() == 0 ? snapshot() : null);
            if (queue.isHandlerThread()) {
                pending.run();
            } else {
                queue.invokeLater(pending);
            }
            try {
                Document document = pending.get(DESTROY_WAIT_MS, TimeUnit.MILLISECONDS);
                if (document != null) {
                    worker.execute(() -> pushLogged(document));
                }
            } catch (Exception e) {
                log.warn("Last media library change not sent: {}", e.toString());
            }
        }
        destroyed = true;
        worker.shutdown();
        try {
            if (!stable || !worker.awaitTermination(DESTROY_WAIT_MS, TimeUnit.MILLISECONDS)) {
                worker.shutdownNow();
            }
        } catch (InterruptedException e) {
            worker.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /** MEDIACHG seen (on the connection's reading thread). */
    void libraryChanged(long seq) {
        if (!destroyed) {
            worker.execute(() -> {
                if (seq > knownSeq) {
                    pull();
                }
            });
        }
    }

    private void localChange() {
        if (applying || destroyed || dirty) {
            return;
        }
        dirty = true;
        queue.invokeLater(() -> {
            if (!dirty || destroyed) {
                return;
            }
            if (firstPull.getCount() != 0) {
                dirty = false; // the first pull replaces what was changed before it
                return;
            }
            Document document = snapshot();
            worker.execute(() -> pushLogged(document));
        });
    }

    private Document snapshot() {
        dirty = false;
        return MediaLibraryXml.write(library);
    }

    private void pushLogged(Document document) {
        try {
            push(document);
        } catch (Exception e) {
            log.error("Sending the media library to {} failed", connection.getServerAddress(), e);
        }
    }

    private void push(Document document) throws Exception {
        byte[] data = new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).outputString(document)
                .getBytes(StandardCharsets.UTF_8);
        String upload = libraryPath + "." + connection.getClientId().replaceAll("[^A-Za-z0-9_-]", "_") + ".push";
        LibraryFtp.upload(connection, upload, data);
        long seq = Long.parseLong(connection.request("MEDIA_PUSHED", WireFormat.encode(upload), REQUEST_TIMEOUT_MS).trim());
        knownSeq = Math.max(knownSeq, seq);
        log.debug("Media library pushed as {}", seq);
    }

    private void pull() {
        if (destroyed) {
            return;
        }
        try {
            String[] reply = connection.request("MEDIA_PULL", "", REQUEST_TIMEOUT_MS).trim().split(" ");
            long seq = Long.parseLong(reply[0]);
            libraryPath = WireFormat.decode(reply[1]);
            byte[] data = LibraryFtp.download(connection, libraryPath);
            DefaultMediaLibrary received = data == null ? new DefaultMediaLibrary()
                    : MediaLibraryXml.read(new SAXBuilder().build(new ByteArrayInputStream(data)));
            knownSeq = Math.max(knownSeq, seq);
            queue.invokeLater(() -> apply(received));
        } catch (Exception e) {
            log.error("Getting the media library from {} failed", connection.getServerAddress(), e);
        }
    }

    /** On the serial queue: make the library hold what was received, without pushing it back. */
    private void apply(DefaultMediaLibrary received) {
        if (destroyed) {
            return;
        }
        MediaLibraryEventBroker broker = library.getEventBroker();
        boolean ownBulk = broker != null && broker.startBulkChange();
        applying = true;
        try {
            if (!autoUpdateDefaultMedias) {
                for (int c = 0; c < library.getCollectionCount(); c++) {
                    received.getSlot(c, 0).setMedia(library.getMedia(c, 0) == null ? null : library.getMedia(c, 0).copy());
                }
            }
            library.copyFrom(received);
            library.purgeUnusedMedia();
        } finally {
            if (ownBulk) {
                broker.finishBulkChange(false);
            }
            applying = false;
        }
        if (broker != null) {
            broker.fireReceivedLibraryApplied();
        }
        firstPull.countDown();
    }
}
