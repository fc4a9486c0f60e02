// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.thumbnail;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.connection.ServerCommandException;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnectionSource;
import com.ixvitix.api.server.file.FileManager;
import com.ixvitix.api.server.file.ServerFileStat;
import com.ixvitix.api.server.message.WireFormat;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches thumbnails one at a time on a thread of its own: the server makes a PNG ({@code THUMB <path> <size>}),
 * which is downloaded over FTP into the {@link ThumbnailFolder} (one folder per server) and kept there while it
 * is newer than the media file. Images are also held in memory until {@link #clearCache()}.
 */
public class DefaultThumbnailProvider implements ThumbnailProvider {

    private static final Logger log = LoggerFactory.getLogger(DefaultThumbnailProvider.class);
    static final long TIMEOUT_MS = 20000;

    private final ServerConnection connection;
    private final FileManager fileManager;
    private final FtpConnectionSource ftp;
    private final Map<String, Image> images = new ConcurrentHashMap<>();
    private final Map<String, Exception> failures = new ConcurrentHashMap<>();
    private final Set<String> missing = ConcurrentHashMap.newKeySet();
    private final Set<String> pending = ConcurrentHashMap.newKeySet();
    private final List<ThumbnailListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DefaultThumbnailProvider");
        t.setDaemon(true);
        return t;
    });

    public DefaultThumbnailProvider(ServerConnection connection, FileManager fileManager, FtpConnectionSource ftp) {
        this.connection = connection;
        this.fileManager = fileManager;
        this.ftp = ftp;
    }

    @Override
    public Image getThumbnail(String serverPath, ThumbnailSize size) throws ThumbnailException {
        String key = size + " " + serverPath;
        Image image = images.get(key);
        if (image != null) {
            return image;
        }
        Exception failure = failures.remove(key);
        if (failure != null) {
            throw new ThumbnailException("No thumbnail of " + serverPath + ": " + failure.getMessage(), failure);
        }
        if (!missing.contains(key) && pending.add(key)) {
            worker.execute(() -> fetch(serverPath, size, key));
        }
        return null;
    }

    private void fetch(String serverPath, ThumbnailSize size, String key) {
        try {
            ServerFileStat stat = fileManager.stat(serverPath);
            if (!stat.isFound() || stat.isDirectory()) {
                missing.add(key);
                return;
            }
            File cached = cacheFile(serverPath, size);
            if (!cached.isFile() || cached.lastModified() < stat.getLastModified()) {
                String png = WireFormat.decode(connection.request("THUMB",
                        WireFormat.encode(serverPath) + " " + size.getWireName(), TIMEOUT_MS).trim());
                Files.createDirectories(cached.getParentFile().toPath());
                FtpConnection c = ftp.getOpenConnection();
                try {
                    c.download(png, cached, null);
                } finally {
                    c.close();
                }
            }
            Image image = ImageIO.read(cached);
            if (image == null) {
                Files.deleteIfExists(cached.toPath());
                throw new IOException("The server's thumbnail is no readable image");
            }
            images.put(key, image);
            for (ThumbnailListener l : listeners) {
                l.thumbnailAvailable(serverPath, size);
            }
        } catch (ServerCommandException e) {
            if (e.getCode().equals("notfound")) {
                missing.add(key);
            } else {
                failures.put(key, e);
            }
        } catch (IOException | RuntimeException e) {
            log.debug("Fetching the thumbnail of {} failed", serverPath, e);
            failures.put(key, e);
        } finally {
            pending.remove(key);
        }
    }

    /** The cache file of a thumbnail: the folder of the server, a name from the path's SHA-1 and the size. */
    private File cacheFile(String serverPath, ThumbnailSize size) {
        ServerAddress a = connection.getServerAddress();
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(serverPath.getBytes(StandardCharsets.UTF_8));
            return new File(new File(ThumbnailFolder.getThumbnailsFolder(), a.getHost() + "_" + a.getTextPort()),
                    HexFormat.of().formatHex(sha) + "_" + size.getWireName() + ".png");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-1 is missing from the JDK", e);
        }
    }

    @Override
    public void clearCache() {
        images.clear();
        failures.clear();
        missing.clear();
        for (ThumbnailListener l : listeners) {
            l.thumbnailCacheCleared();
        }
    }

    /** Removes every thumbnail kept in the {@link ThumbnailFolder}, of all servers. */
    public static void clearCacheFolder() {
        Path folder = ThumbnailFolder.getThumbnailsFolder().toPath();
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> s = Files.walk(folder)) {
            s.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(folder)).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            log.warn("Failed to clear the thumbnail folder {}", folder, e);
        }
    }

    @Override
    public void addThumbnailListener(ThumbnailListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeThumbnailListener(ThumbnailListener listener) {
        listeners.remove(listener);
    }
}
