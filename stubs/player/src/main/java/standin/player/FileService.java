// Stand-in for the player: its files, served by Apache FtpServer, with stat, mkdir, thumbnails, encode copies and FILECHG notices.
package standin.player;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import org.xml.sax.helpers.DefaultHandler;

import standin.player.TextServer.Refused;

/** The FTP tree (a folder holding {@code ixvitix/media/…}) and the requests that work on it. */
final class FileService implements AutoCloseable {

    static final String MEDIA = "/ixvitix/media";
    static final String MEDIA_LIBRARY = MEDIA + "/.system/media_library.xml";
    static final String THUMBNAILS = MEDIA + "/.system/thumbnails/";

    private final Player player;
    private final Path root;
    private final FtpServer ftp;
    private final Listener listener;
    private final AtomicInteger jobIds = new AtomicInteger();
    private final AtomicLong mediaSeq = new AtomicLong();

    FileService(Player player, Path root) throws IOException, FtpException {
        this.player = player;
        this.root = root;
        for (String dir : new String[] {MEDIA + "/.system/debug/server_info", THUMBNAILS, "/ixvitix/vioso",
            "/ixvitix/housesync"}) {
            Files.createDirectories(resolve(dir));
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress(Player.HOST);
        lf.setPort(player.options.ftpPort);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(Player.HOST);
        data.setPassiveExternalAddress(Player.HOST);
        data.setPassivePorts(player.options.passivePorts);
        data.setActiveLocalAddress(Player.HOST);
        lf.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        listener = lf.createListener();
        factory.addListener("default", listener);
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager um = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName("picmedia");
        user.setPassword(player.options.ftpPassword);
        user.setHomeDirectory(root.toString());
        user.setAuthorities(List.<Authority>of(new WritePermission()));
        um.save(user);
        factory.setUserManager(um);
        factory.setFtplets(new HashMap<>(Map.of("filechg", new DefaultFtplet() {
            @Override
            public FtpletResult onUploadEnd(FtpSession s, FtpRequest r) throws FtpException {
                return notice("created", s, r.getArgument());
            }

            @Override
            public FtpletResult onDeleteEnd(FtpSession s, FtpRequest r) throws FtpException {
                return notice("deleted", s, r.getArgument());
            }

            @Override
            public FtpletResult onMkdirEnd(FtpSession s, FtpRequest r) throws FtpException {
                return notice("created", s, r.getArgument());
            }

            @Override
            public FtpletResult onRmdirEnd(FtpSession s, FtpRequest r) throws FtpException {
                return notice("deleted", s, r.getArgument());
            }

            @Override
            public FtpletResult onRenameEnd(FtpSession s, FtpRequest r) throws FtpException {
                if (s.getRenameFrom() != null) {
                    changed("deleted", s.getRenameFrom().getAbsolutePath());
                }
                return notice("created", s, r.getArgument());
            }
        })));
        ftp = factory.createServer();
        ftp.start();
    }

    private FtpletResult notice(String kind, FtpSession s, String arg) throws FtpException {
        changed(kind, s.getFileSystemView().getFile(arg).getAbsolutePath());
        return FtpletResult.DEFAULT;
    }

    void changed(String kind, String path) {
        player.text.broadcast(List.of("FILECHG " + kind + " " + Model.encode(path)));
    }

    int port() {
        return listener.getPort();
    }

    Path root() {
        return root;
    }

    /** The local file of an absolute server path; paths that leave the FTP root are refused. */
    Path resolve(String path) throws IOException {
        Path p = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!path.startsWith("/") || !p.startsWith(root)) {
            throw new IOException("not a server path: " + path);
        }
        return p;
    }

    private Path existing(String path) throws Refused, IOException {
        Path p = resolve(path);
        if (!Files.exists(p)) {
            throw new Refused("notfound", path);
        }
        return p;
    }

    /** FILE_STAT: {@code <found 0|1> <dir 0|1> <size> <modified ms>}. */
    String stat(String path) throws IOException {
        Path p = resolve(path);
        if (!Files.exists(p)) {
            return "0 0 0 0";
        }
        BasicFileAttributes a = Files.readAttributes(p, BasicFileAttributes.class);
        return "1 " + (a.isDirectory() ? 1 : 0) + " " + a.size() + " " + a.lastModifiedTime().toMillis();
    }

    void mkdir(String path) throws Refused, IOException {
        Path p = resolve(path);
        if (Files.exists(p)) {
            throw new Refused("rejected", "exists: " + path);
        }
        Files.createDirectories(p);
        changed("created", path);
    }

    /** system rm: removes one file (or an empty folder). */
    void remove(String path) throws Refused, IOException {
        Files.delete(existing(path));
        changed("deleted", path);
    }

    /** THUMB: a PNG of the image scaled to fit the size, or a blank PNG when the file is no readable image. */
    String thumbnail(String path, String size) throws Refused, IOException {
        Path src = existing(path);
        int edge = switch (size) {
            case "16", "32", "64" -> Integer.parseInt(size);
            case "large" -> 256;
            default -> throw new Refused("syntax", "size must be 16, 32, 64 or large");
        };
        BufferedImage image = Files.isRegularFile(src) ? ImageIO.read(src.toFile()) : null;
        int w = edge;
        int h = edge;
        if (image != null) {
            double f = Math.min((double) edge / image.getWidth(), (double) edge / image.getHeight());
            w = Math.max(1, (int) Math.round(image.getWidth() * f));
            h = Math.max(1, (int) Math.round(image.getHeight() * f));
        }
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        if (image != null) {
            Graphics2D g = thumb.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
        }
        String out = THUMBNAILS + path.substring(1).replaceAll("[^A-Za-z0-9._-]", "_") + "_" + size + ".png";
        ImageIO.write(thumb, "png", resolve(out).toFile());
        return out;
    }

    /** ENCODE: copies the file to the target in chunks, sending ENC progress to every client; no transcoding. */
    String encode(String src, String dst, String codec) throws Refused, IOException {
        Path from = existing(src);
        Path to = resolve(dst);
        String job = Integer.toString(jobIds.incrementAndGet());
        Player.LOG.info("encode job " + job + ": " + src + " -> " + dst + " (" + codec + ", copied as is)");
        // The job starts a moment after it is accepted, so that its ENCODE reply goes out before its progress.
        player.timers.schedule(() -> {
            String state = "failed";
            try (InputStream in = Files.newInputStream(from)) {
                Files.createDirectories(to.getParent());
                long size = Math.max(1, Files.size(from));
                long done = 0;
                double reported = -1;
                byte[] buf = new byte[1 << 16];
                try (OutputStream out = Files.newOutputStream(to)) {
                    for (int n; (n = in.read(buf)) > 0; done += n) {
                        if ((double) done / size - reported >= 0.05) {
                            reported = (double) done / size;
                            player.text.broadcast(List.of("ENC " + job + " " + reported + " running"));
                        }
                        out.write(buf, 0, n);
                    }
                }
                state = "done";
                changed("created", dst);
            } catch (IOException e) {
                Player.LOG.warning("encode job " + job + " failed: " + e);
            }
            player.text.broadcast(List.of("ENC " + job + " " + (state.equals("done") ? 1.0 : 0.0) + " " + state));
        }, 100, TimeUnit.MILLISECONDS);
        return job;
    }

    long mediaSeq() {
        return mediaSeq.get();
    }

    /** MEDIA_PUSHED: the uploaded library (well-formed XML) becomes the library file; every client gets MEDIACHG. */
    long mediaPushed(String path) throws Refused, IOException {
        Path pushed = existing(path);
        try {
            DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler());
            b.parse(pushed.toFile());
        } catch (Exception e) {
            throw new Refused("rejected", "not a well-formed XML file: " + e.getMessage());
        }
        Path library = resolve(MEDIA_LIBRARY);
        if (!pushed.equals(library)) {
            Files.move(pushed, library, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        long seq = mediaSeq.incrementAndGet();
        player.text.broadcast(List.of("MEDIACHG " + seq));
        return seq;
    }

    /** Writes a gzip'ed tar (ustar) of the entries to the server path. */
    void writeTarGz(String path, Map<String, byte[]> entries) throws IOException {
        Path target = resolve(path);
        Path tmp = target.resolveSibling(target.getFileName() + ".part");
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(tmp))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                byte[] h = new byte[512];
                Map<Integer, String> fields = new HashMap<>();
                fields.put(100, "0000644");
                fields.put(108, "0000000");
                fields.put(116, "0000000");
                fields.put(124, String.format("%011o", e.getValue().length));
                fields.put(136, String.format("%011o", System.currentTimeMillis() / 1000));
                fields.put(257, "ustar");
                fields.forEach((at, v) -> put(h, at, v));
                put(h, 0, e.getKey());
                put(h, 263, "00");
                h[156] = '0';
                put(h, 148, "        ");
                int sum = 0;
                for (byte b : h) {
                    sum += b & 0xff;
                }
                put(h, 148, String.format("%06o", sum));
                h[154] = 0;
                out.write(h);
                out.write(e.getValue());
                out.write(new byte[(512 - e.getValue().length % 512) % 512]);
            }
            out.write(new byte[1024]);
        }
        Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        changed("created", path);
    }

    private static void put(byte[] h, int at, String v) {
        byte[] b = v.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, h, at, b.length);
    }

    @Override
    public void close() {
        ftp.stop();
    }
}
