// Replacement of com.ixvitix.api, written from the Commander's calls: tests of the file, transfer, encoding,
// thumbnail, performance, SPX and VIOSO services against the stand-in player.
package com.ixvitix.api.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.server.connection.ftp.FtpConnection;
import com.ixvitix.api.server.connection.ftp.impl.FtpConnectionImpl;
import com.ixvitix.api.server.connection.impl.DefaultServerConnection;
import com.ixvitix.api.server.connection.stateful.ConnectionAttemptResultHandler;
import com.ixvitix.api.server.connection.transfer.TransferMonitor;
import com.ixvitix.api.server.encoding.EncodingEvent;
import com.ixvitix.api.server.encoding.EncodingJob;
import com.ixvitix.api.server.encoding.EncodingListener;
import com.ixvitix.api.server.encoding.EncodingTaskPayload;
import com.ixvitix.api.server.file.FileChangeMessageHandler;
import com.ixvitix.api.server.file.FileManager;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.api.server.file.event.DefaultFileChangeEventBroker;
import com.ixvitix.api.server.file.event.FileChangeEvent;
import com.ixvitix.api.server.file.event.FileChangeEventBrokerFlusher;
import com.ixvitix.api.server.performance.PerformanceTracker;
import com.ixvitix.api.server.performance.PerformanceTrackerEvent;
import com.ixvitix.api.server.spx.SpxManager;
import com.ixvitix.api.server.spx.SpxProject;
import com.ixvitix.api.server.spx.SpxRundown;
import com.ixvitix.api.server.thumbnail.ThumbnailFolder;
import com.ixvitix.api.server.thumbnail.ThumbnailListenerAdapter;
import com.ixvitix.api.server.thumbnail.ThumbnailProvider;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.api.server.version.ClientInfo;
import com.ixvitix.api.server.vioso.ViosoApiException;
import com.ixvitix.api.server.vioso.ViosoHttpApi350Client;
import com.ixvitix.api.server.vioso.ViosoHttpApi352Client;
import com.ixvitix.api.server.vioso.ViosoTransferer;
import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskState;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import com.ixvitix.api.video.CodecType;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.player.Player;

class ServerServicesTest {

    private static final String MEDIA = "/ixvitix/media";

    @TempDir
    static Path dir;
    static Player player;
    static DefaultServerConnection conn;

    @BeforeAll
    static void connect() throws Exception {
        Player.Options o = Player.Options.freePorts();
        o.dir = dir.resolve("player");
        Files.createDirectories(o.dir.resolve("spx/news"));
        Files.writeString(o.dir.resolve("spx/news/morning.json"), "{}");
        player = new Player(o).start();
        VersionNumber v = new VersionNumberImpl("1.0.0");
        conn = new DefaultServerConnection(new DynamicServerAddress("127.0.0.1", player.textPort(), 0), new ClientInfo() {
            public VersionNumber getClientReleaseVersion() {
                return null;
            }

            public VersionNumber getClientProtocolVersion() {
                return v;
            }

            public VersionNumber getClientMinAcceptedProtocolVersion() {
                return v;
            }

            public VersionNumber getClientImplementationVersion() {
                return v;
            }

            public int getClientDataProtocolVersion() {
                return 1;
            }
        });
        conn.connectLater(new ConnectionAttemptResultHandler() {
            public void onSuccess() {
            }

            public void onAbort() {
            }

            public void onError(Exception error) {
            }
        });
        assertTrue(conn.waitFinalStateInterruptibly(20000) && conn.isConnected(), "connected");
        ThumbnailFolder.setThumbnailsFolder(dir.resolve("thumbs").toFile());
    }

    @AfterAll
    static void close() {
        if (conn != null) {
            conn.destroy();
        }
        if (player != null) {
            player.close();
        }
    }

    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
        }
    }

    static File localFile(String name, int size) throws Exception {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31);
        }
        return Files.write(dir.resolve(name), b).toFile();
    }

    /** Records what a transfer reports and cancels it after the given number of progress calls. */
    static final class Monitor implements TransferMonitor {
        final List<Long> progress = new CopyOnWriteArrayList<>();
        final int cancelAfter;
        long total = -1;

        Monitor(int cancelAfter) {
            this.cancelAfter = cancelAfter;
        }

        public boolean isCancelled() {
            return progress.size() >= cancelAfter;
        }

        public void setTotalBytes(long bytes) {
            total = bytes;
        }

        public void setTransferredBytes(long bytes) {
            progress.add(bytes);
        }
    }

    @Test
    void uploadsWithProgressDownloadsAndCancels() throws Exception {
        File big = localFile("big.bin", 300_000);
        FtpConnection ftp = conn.getFtpConnectionSource().getOpenConnection();
        try {
            Monitor m = new Monitor(Integer.MAX_VALUE);
            ftp.upload(big, MEDIA + "/big.bin", m);
            assertEquals(300_000, m.total);
            assertEquals(300_000L, m.progress.get(m.progress.size() - 1));
            assertTrue(m.progress.size() > 1, "progress in steps");
            assertEquals(300_000, ftp.listFile(MEDIA + "/big.bin").getSize());

            File back = dir.resolve("back.bin").toFile();
            ftp.download(MEDIA + "/big.bin", back, null);
            assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(back.toPath()));

            assertThrows(InterruptedIOException.class, () -> ftp.upload(big, MEDIA + "/cancelled.bin", new Monitor(1)));
            assertNull(ftp.listFile(MEDIA + "/cancelled.bin"), "a cancelled upload leaves nothing");
            File partial = dir.resolve("partial.bin").toFile();
            assertThrows(InterruptedIOException.class, () -> ftp.download(MEDIA + "/big.bin", partial, new Monitor(1)));
            assertFalse(partial.exists() || new File(partial + ".part").exists(), "a cancelled download leaves nothing");
        } finally {
            ftp.close();
        }
        // The validator's way: only the host; the port is the one the server announced.
        FtpConnectionImpl byHost = new FtpConnectionImpl("127.0.0.1", "picmedia", "<FTP_PASSWORD>", null, 4000);
        byHost.connectAndLogin();
        assertNotNull(byHost.listFile(MEDIA + "/big.bin"));
        byHost.close();
    }

    @Test
    void listsCreatesAndDeletesServerFilesWithChangeNotices() throws Exception {
        DefaultFileChangeEventBroker broker = new DefaultFileChangeEventBroker();
        FileChangeEventBrokerFlusher flusher = new FileChangeEventBrokerFlusher(broker, conn.getClientId());
        FileChangeMessageHandler handler = new FileChangeMessageHandler(broker);
        List<FileChangeEvent> seen = new CopyOnWriteArrayList<>();
        String folder = MEDIA + "/shows";
        broker.addFileChangeListener(folder, seen::add);
        conn.addMessageHandler(handler, 60);
        flusher.start();
        try {
            FileManager fm = conn.getFileManager();
            ServerFileRep[] roots = fm.roots();
            assertEquals(List.of(MEDIA), Arrays.stream(roots).map(FileRep::getAbsolutePath).toList());
            ServerFileRep dirRep = roots[0].getChild("shows");
            assertFalse(dirRep.isFound());
            assertTrue(fm.mkdir(dirRep.getAbsolutePath()));
            assertFalse(fm.mkdir(dirRep.getAbsolutePath()), "an existing folder is refused");
            dirRep.invalidate();
            assertTrue(dirRep.isFound() && dirRep.isDirectory());

            FtpConnection ftp = conn.getFtpConnectionSource().getOpenConnection();
            ftp.uploadBytesToFile(new byte[] {1, 2, 3}, folder + "/a.show", null);
            ftp.close();
            await(() -> seen.stream().anyMatch(e -> e.getKind() == FileChangeEvent.Kind.CREATED
                    && e.getPath().equals(folder + "/a.show")), "created notice");

            FileRep[] children = dirRep.getFiles();
            assertEquals(1, children.length);
            ServerFileRep file = (ServerFileRep) children[0];
            assertEquals("show", file.getExtension());
            assertEquals(3, file.getSize());
            assertEquals(folder, file.getParent().getAbsolutePath());
            assertTrue(fm.stat(folder + "/a.show").isFound());

            file.remove();
            await(() -> seen.stream().anyMatch(e -> e.getKind() == FileChangeEvent.Kind.DELETED), "deleted notice");
            assertFalse(fm.stat(folder + "/a.show").isFound());
            assertEquals(0, dirRep.getFiles().length);
        } finally {
            flusher.stop();
            conn.removeMessageHandler(handler);
        }
    }

    @Test
    void encodesToTheEndAndFailsOnAMissingSource() throws Exception {
        FtpConnection ftp = conn.getFtpConnectionSource().getOpenConnection();
        ftp.upload(localFile("clip.mov", 2_000_000), MEDIA + "/clip.mov", null);
        ftp.close();
        List<String> events = new CopyOnWriteArrayList<>();
        EncodingListener l = new EncodingListener() {
            public void jobAdded(EncodingEvent ev) {
                events.add("added " + ev.getJob().isRemoteJob());
            }

            public void jobRemoved(EncodingEvent ev) {
                events.add("removed");
            }

            public void currentJobChanged(EncodingEvent ev) {
                events.add(ev.getJob() == null ? "none" : "current");
            }
        };
        conn.getEncodingManager().addEncodingListener(l);
        try {
            EncodingTaskPayload ok = new EncodingTaskPayload(MEDIA + "/clip.mov", 0, false, MEDIA + "/clip_hap.mov",
                    CodecType.HAP, conn);
            Task<Void> done = conn.getTaskManager().submit(ok, null);
            await(() -> done.getState() == TaskState.DONE, "encoding");
            assertEquals(TaskOutcome.SUCCEEDED, done.getOutcome());
            assertEquals(100, ok.getProgress().getRoundPercent());
            assertEquals("added false", events.get(0));
            assertEquals("none", events.get(events.size() - 1));
            assertNull(conn.getEncodingManager().getCurrentJob());
            assertEquals(0, conn.getEncodingManager().getRemoteJobCount());
            assertEquals(2_000_000, conn.getFileManager().stat(MEDIA + "/clip_hap.mov").getSize());

            List<Exception> failures = new ArrayList<>();
            EncodingTaskPayload missing = new EncodingTaskPayload(MEDIA + "/none.mov", 0, false, MEDIA + "/x.mov",
                    CodecType.H264, conn) {
                @Override
                public void handleExecutionFailure(Exception e) {
                    failures.add(e);
                }
            };
            Task<Void> failed = conn.getTaskManager().submit(missing, null);
            await(() -> failed.getState() == TaskState.DONE, "failed encoding");
            assertEquals(TaskOutcome.FAILED, failed.getOutcome());
            assertEquals(1, failures.size());
        } finally {
            conn.getEncodingManager().removeEncodingListener(l);
        }
    }

    @Test
    void fetchesThumbnailsInTheBackground() throws Exception {
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        File png = dir.resolve("pic.png").toFile();
        ImageIO.write(img, "png", png);
        FtpConnection ftp = conn.getFtpConnectionSource().getOpenConnection();
        ftp.upload(png, MEDIA + "/pic.png", null);
        ftp.close();
        ThumbnailProvider tp = conn.getThumbnailProvider();
        List<String> available = new CopyOnWriteArrayList<>();
        tp.addThumbnailListener(new ThumbnailListenerAdapter() {
            @Override
            public void thumbnailAvailable(String mediaFile, ThumbnailSize size) {
                available.add(mediaFile + " " + size);
            }
        });
        assertNull(tp.getThumbnail(MEDIA + "/pic.png", ThumbnailSize.SIZE64));
        await(() -> available.contains(MEDIA + "/pic.png SIZE64"), "thumbnail");
        Image thumb = tp.getThumbnail(MEDIA + "/pic.png", ThumbnailSize.SIZE64);
        assertEquals(64, thumb.getWidth(null));
        assertEquals(32, thumb.getHeight(null));

        assertNull(tp.getThumbnail(MEDIA + "/nothing.png", ThumbnailSize.SIZE16));
        Thread.sleep(300);
        assertNull(tp.getThumbnail(MEDIA + "/nothing.png", ThumbnailSize.SIZE16), "a missing file has no thumbnail");
        assertEquals(1, available.size());

        tp.clearCache();
        assertNull(tp.getThumbnail(MEDIA + "/pic.png", ThumbnailSize.SIZE64), "fetched again after clearing");
        await(() -> available.size() == 2, "thumbnail from the disk cache");
    }

    @Test
    void tracksPerformanceSamplesOfEnabledCounters() throws Exception {
        PerformanceTracker t = new PerformanceTracker(conn.getPerformanceMonitor());
        assertEquals(6, t.getCounterCount());
        int threads = t.getCounterIndex(4L);
        assertEquals("threads", t.getCounterInfo(threads).getName());
        List<Set<Integer>> changed = new CopyOnWriteArrayList<>();
        t.addPerformanceTrackerListener((PerformanceTrackerEvent ev) -> changed.add(ev.getChangedCounters()));
        t.setCounterEnabled(t.getCounterIndex(1L), false);
        assertTrue(t.refreshIfNotRefreshing());
        assertTrue(t.refreshIfNotRefreshing());
        assertEquals(2, t.getCounterSampleCount(threads));
        assertTrue(t.getLastCounterSample(threads).getValue() > 0);
        assertEquals(0, t.getCounterSampleCount(t.getCounterIndex(1L)), "disabled counters are not sampled");
        assertEquals(5, changed.get(0).size());
        assertTrue(t.getCounterSample(threads, 0).getTimestamp() < t.getLastTimestampInEnabled());
        assertEquals(-1, t.getCounterIndex(99L));
    }

    @Test
    void viosoFilesAndSpxProjectsOverHttp() throws Exception {
        ViosoHttpApi352Client api = new ViosoHttpApi352Client(conn.getServerAddress());
        assertTrue(api.isCompatible());
        assertEquals(Collections.emptyList(), api.getViosoFilenames());
        File screen = localFile("screen1.vwf", 50_000);
        Monitor m = new Monitor(Integer.MAX_VALUE);
        api.postViosoFile(screen, m);
        assertEquals(50_000, m.total);
        assertEquals(List.of("screen1.vwf"), api.getViosoFilenames());
        File got = api.getViosoFile("screen1.vwf", null);
        assertArrayEquals(Files.readAllBytes(screen.toPath()), Files.readAllBytes(got.toPath()));
        assertNull(api.getViosoFile("other.vwf", null));

        File viaTransferer = dir.resolve("current.vwf").toFile();
        new ViosoTransferer(conn.getServerAddress()).download("", viaTransferer, null);
        assertEquals(50_000, viaTransferer.length(), "the current (single) file");
        assertArrayEquals(Files.readAllBytes(screen.toPath()),
                Files.readAllBytes(new ViosoHttpApi350Client(conn.getServerAddress()).getViosoFile(null).toPath()));

        api.deleteViosoFile("screen1.vwf");
        assertEquals(Collections.emptyList(), api.getViosoFilenames());
        assertThrows(ViosoApiException.class, () -> api.deleteViosoFile("screen1.vwf"));
        File none = dir.resolve("none.vwf").toFile();
        new ViosoTransferer(conn.getServerAddress()).download("", none, null);
        assertFalse(none.exists(), "no file on the server leaves no local file");

        SpxManager spx = conn.getSpxManager();
        assertTrue(spx.isSpxEnabled(false));
        assertEquals(List.of(new SpxProject("news", List.of(new SpxRundown("morning.json")))), spx.getProjects(false));
    }
}
