// Replacement of com.ixvitix.api, written from the Commander's calls: the media library between clients and the stand-in.
package com.ixvitix.api.server.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.event.MediaLibraryListenerAdapter;
import com.ixvitix.api.model.media.impl.DefaultMediaLibrary;
import com.ixvitix.api.model.media.impl.DefaultRemoteFileMedia;
import com.ixvitix.api.model.media.impl.DefaultWebMedia;
import com.ixvitix.api.server.DynamicServerAddress;
import com.ixvitix.api.server.connection.impl.DefaultServerConnection;
import com.ixvitix.api.server.connection.stateful.ConnectionAttemptResultHandler;
import com.ixvitix.api.server.version.ClientInfo;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;
import standin.player.Player;

class MediaSynchronizerTest {

    /** A serial queue on one thread of its own, standing in for the EDT. */
    static final class TestQueue implements SerialAccessQueue {
        private final ExecutorService thread = Executors.newSingleThreadExecutor();
        private volatile Thread handler;

        TestQueue() {
            thread.execute(() -> handler = Thread.currentThread());
        }

        @Override
        public boolean isHandlerThread() {
            return Thread.currentThread() == handler;
        }

        @Override
        public void invokeLater(Runnable task) {
            thread.execute(task);
        }
    }

    private static final ClientInfo CLIENT = new ClientInfo() {
        private final VersionNumber v = new VersionNumberImpl("1.0.0");

        @Override
        public VersionNumber getClientReleaseVersion() {
            return v;
        }

        @Override
        public VersionNumber getClientProtocolVersion() {
            return v;
        }

        @Override
        public VersionNumber getClientMinAcceptedProtocolVersion() {
            return v;
        }

        @Override
        public VersionNumber getClientImplementationVersion() {
            return v;
        }

        @Override
        public int getClientDataProtocolVersion() {
            return 1;
        }
    };

    /** One Commander's side: a library with broker, a connection and its synchronizer. */
    static final class Client implements AutoCloseable {
        final TestQueue queue = new TestQueue();
        final DefaultMediaLibrary library = new DefaultMediaLibrary();
        final AtomicInteger applied = new AtomicInteger();
        final DefaultServerConnection connection;
        final MediaSynchronizer sync;

        Client(Player player, boolean autoUpdateDefaultMedias) throws Exception {
            library.createAndSetDefaultEventBroker().addMediaLibraryListener(new MediaLibraryListenerAdapter() {
                @Override
                public void receivedLibraryApplied() {
                    applied.incrementAndGet();
                }
            });
            connection = new DefaultServerConnection(new DynamicServerAddress(Player.HOST, player.textPort(), 0), CLIENT);
            connection.connectLater(new ConnectionAttemptResultHandler() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onAbort() {
                }

                @Override
                public void onError(Exception error) {
                }
            });
            assertTrue(connection.waitFinalStateInterruptibly(10_000) && connection.isConnected());
            sync = new MediaSynchronizer(library, connection, queue);
            sync.setAutoUpdateDefaultMedias(autoUpdateDefaultMedias);
            sync.initialize();
            connection.addMessageHandler(new MediaChangeMessageHandler(sync), 60);
            assertTrue(sync.waitFirstPullDone(10_000));
        }

        <T> T onQueue(Supplier<T> work) {
            return queue.invokeAndWaitQuiet(work::get);
        }

        void awaitMedia(int collection, int slot, String name) throws InterruptedException {
            for (int i = 0; i < 200; i++) {
                Media m = onQueue(() -> library.getMedia(collection, slot));
                if (m == null ? name == null : m.getName().equals(name)) {
                    return;
                }
                Thread.sleep(50);
            }
            throw new AssertionError("slot " + collection + "/" + slot + " never held " + name);
        }

        @Override
        public void close() {
            sync.destroy(connection.isStable());
            connection.disconnect();
        }
    }

    static DefaultRemoteFileMedia clip(String name) {
        DefaultRemoteFileMedia m = new DefaultRemoteFileMedia("/ixvitix/media/" + name + ".mov");
        m.setName(name);
        return m;
    }

    @Test
    void changesOfOneClientReachTheOtherAndOwnPushesAreNotPulledBack() throws Exception {
        try (Player player = new Player(Player.Options.freePorts()).start();
             Client a = new Client(player, true);
             Client b = new Client(player, false)) {
            a.onQueue(() -> {
                a.library.getSlot(2, 3).setMedia(clip("from a"));
                a.library.getSlot(4, 0).setMedia(clip("default of a"));
                a.library.getCollection(2).setName("Two");
                return null;
            });
            b.awaitMedia(2, 3, "from a");
            assertEquals("Two", b.onQueue(() -> b.library.getCollection(2).getName()));
            assertNull(b.onQueue(() -> b.library.getMedia(4, 0)), "b keeps its own default medias");

            b.onQueue(() -> {
                b.library.getSlot(2, 3).setMediaName("renamed by b");
                b.library.getSlot(7, 7).setMedia(new DefaultWebMedia());
                return null;
            });
            a.awaitMedia(2, 3, "renamed by b");
            a.awaitMedia(7, 7, "");
            assertEquals(2, a.applied.get(), "a pulled only its first library and b's change");
            assertNull(a.onQueue(() -> a.library.getMedia(4, 0)), "a follows the server's default medias, which b's push set");
        }
    }

    @Test
    void anExplicitPushIsInTheServersLibraryForTheNextClient() throws Exception {
        try (Player player = new Player(Player.Options.freePorts()).start()) {
            try (Client a = new Client(player, true)) {
                a.onQueue(() -> {
                    a.library.getEventBroker().startBulkChange();
                    a.library.getSlot(1, 1).setMedia(clip("loaded"));
                    return null;
                });
                a.sync.sendMediaFileToServer(true);
                a.onQueue(() -> {
                    a.library.getEventBroker().finishBulkChange(true);
                    return null;
                });
            }
            try (Client c = new Client(player, true)) {
                assertEquals("loaded", c.onQueue(() -> c.library.getMedia(1, 1).getName()));
            }
        }
    }
}
