// Stand-in for the player: one process that holds the model and runs the text, FTP, H2, HTTP and UDP services.
package standin.player;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * The stand-in player. {@code new Player(Options.freePorts()).start()} runs it in-process on free ports of
 * 127.0.0.1; {@link #close()} stops everything and removes its temporary folder.
 */
public final class Player implements AutoCloseable {

    public static final String HOST = "127.0.0.1";

    static {
        // H2 reads its bind address once, when its classes load.
        System.setProperty("h2.bindAddress", HOST);
    }
    static final Logger LOG = Logger.getLogger("standin.player");
    private static final Logger QUIET = Logger.getLogger("org.apache");

    static {
        QUIET.setLevel(java.util.logging.Level.WARNING);
    }

    /** Every setting, with the defaults of a stand-alone start; a port of 0 takes a free port. */
    public static final class Options {
        public int textPort = 11000;
        public int dataPort = 11001;
        public int ftpPort = 2121;
        public int httpPort = 8088;
        public int locatorPort = 4702;
        public int h2Port = 9092;
        public int wolPort = 4709;
        public String name = "standin";
        public String release = "3.6.0";
        public String proto = "1.0.0";
        public String minProto = "1.0.0";
        public int dataProto = 1;
        public int minDataProto = 1;
        public String impl = "1.0.0";
        public String mac = "02:00:00:00:00:01";
        public String ftpPassword = "<FTP_PASSWORD>";
        public String passivePorts = "0";
        public Path fixture;
        public Path dir;
        public boolean cueReadOnly;
        public long restartDelayMs = 1000;
        public long tickMs = 100;

        public static Options freePorts() {
            Options o = new Options();
            o.textPort = o.dataPort = o.ftpPort = o.httpPort = o.locatorPort = o.h2Port = o.wolPort = 0;
            o.restartDelayMs = 200;
            return o;
        }

        /** Reads {@code --key=value} arguments, e.g. {@code --text=11000 --fixture=model.txt}. */
        public static Options parse(String[] args) {
            Options o = new Options();
            for (String arg : args) {
                int eq = arg.indexOf('=');
                if (!arg.startsWith("--") || eq < 0) {
                    throw new IllegalArgumentException("expected --key=value, got " + arg);
                }
                String v = arg.substring(eq + 1);
                switch (arg.substring(2, eq)) {
                    case "text" -> o.textPort = Integer.parseInt(v);
                    case "data" -> o.dataPort = Integer.parseInt(v);
                    case "ftp" -> o.ftpPort = Integer.parseInt(v);
                    case "http" -> o.httpPort = Integer.parseInt(v);
                    case "locator" -> o.locatorPort = Integer.parseInt(v);
                    case "h2" -> o.h2Port = Integer.parseInt(v);
                    case "wol" -> o.wolPort = Integer.parseInt(v);
                    case "name" -> o.name = v;
                    case "release" -> o.release = v;
                    case "proto" -> o.proto = v;
                    case "minproto" -> o.minProto = v;
                    case "dataproto" -> o.dataProto = Integer.parseInt(v);
                    case "mindataproto" -> o.minDataProto = Integer.parseInt(v);
                    case "impl" -> o.impl = v;
                    case "mac" -> o.mac = v;
                    case "ftp-password" -> o.ftpPassword = v;
                    case "passive-ports" -> o.passivePorts = v;
                    case "fixture" -> o.fixture = Path.of(v);
                    case "dir" -> o.dir = Path.of(v);
                    case "cue-readonly" -> o.cueReadOnly = Boolean.parseBoolean(v);
                    case "restart-delay" -> o.restartDelayMs = Long.parseLong(v);
                    case "tick" -> o.tickMs = Long.parseLong(v);
                    default -> throw new IllegalArgumentException("unknown option " + arg);
                }
            }
            return o;
        }
    }

    final Options options;
    final Model model;
    final ScheduledExecutorService timers = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "standin-timer");
        t.setDaemon(true);
        return t;
    });
    private final AtomicLong batchSeq = new AtomicLong();
    private final CountDownLatch closed = new CountDownLatch(1);
    private final long startNanos = System.nanoTime();
    private Path base;
    private boolean ownBase;
    private volatile boolean ready;
    TextServer text;
    FileService files;
    CueDatabase cues;
    WebServer web;
    Udp udp;
    Transitions transitions;
    Generators generators;
    Playback playback;
    Commands commands;

    public Player(Options options) throws IOException {
        this.options = options;
        try (InputStream in = options.fixture != null ? Files.newInputStream(options.fixture)
                : Player.class.getResourceAsStream("fixture.txt")) {
            if (in == null) {
                throw new IOException("no fixture: standin/player/fixture.txt is missing and --fixture not given");
            }
            this.model = Model.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public Player start() throws Exception {
        ownBase = options.dir == null;
        base = ownBase ? Files.createTempDirectory("standin-player") : Files.createDirectories(options.dir);
        try {
            transitions = new Transitions(this);
            generators = new Generators(this);
            commands = new Commands(this);
            files = new FileService(this, base.resolve("ftp"));
            playback = new Playback(this);
            cues = new CueDatabase(this, base.resolve("db"));
            web = new WebServer(this, base);
            udp = new Udp(this);
            text = new TextServer(this);
            timers.scheduleWithFixedDelay(this::updateDisk, 0, 5, TimeUnit.SECONDS);
            timers.scheduleAtFixedRate(this::updateWallclock, 0, 1, TimeUnit.SECONDS);
            ready = true;
            LOG.info("stand-in player " + options.name + " ready: " + ports());
        } catch (Exception e) {
            close();
            throw e;
        }
        return this;
    }

    public int textPort() {
        return text.port();
    }

    public int ftpPort() {
        return files.port();
    }

    public int httpPort() {
        return web.port();
    }

    public int locatorPort() {
        return udp.locatorPort();
    }

    public int wolPort() {
        return udp.wolPort();
    }

    public int h2Port() {
        return cues.port();
    }

    public String cueDbUrl() {
        return cues.url();
    }

    /** The FTP root, holding {@code ixvitix/media/…}. */
    public Path ftpRoot() {
        return files.root();
    }

    public Model model() {
        return model;
    }

    public String ports() {
        return "text=" + textPort() + " data=" + options.dataPort + " (ignored) ftp=" + ftpPort() + " http="
                + httpPort() + " locator=" + locatorPort() + " h2=" + h2Port() + " wol=" + wolPort();
    }

    boolean isReady() {
        return ready;
    }

    /** Server time: nanoseconds since the player started (the Commander shows it as the server's uptime). */
    long timeNanos() {
        return System.nanoTime() - startNanos;
    }

    /** The HELLO fields (also the discovery answer), values percent-encoded. */
    Map<String, String> hello() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("name", options.name);
        m.put("release", options.release);
        m.put("proto", options.proto);
        m.put("minproto", options.minProto);
        m.put("dataproto", Integer.toString(options.dataProto));
        m.put("mindataproto", Integer.toString(options.minDataProto));
        m.put("impl", options.impl);
        m.put("commit", "standin");
        m.put("mac", String.join(",", Arrays.stream(options.mac.split(",")).map(Model::encode).toList()));
        m.put("ftp", Integer.toString(ftpPort()));
        m.put("http", Integer.toString(httpPort()));
        m.put("cuedb", cueDbUrl());
        m.put("cuereadonly", Boolean.toString(options.cueReadOnly));
        m.put("state", ready ? "ready" : "starting");
        m.replaceAll((k, v) -> k.equals("mac") ? v : Model.encode(v));
        return m;
    }

    /** Sends accepted changes to every client: CHG lines per object control, then BATCH_END; layer playback follows. */
    void publish(String origin, List<Model.Attr> changed) {
        if (changed.isEmpty()) {
            return;
        }
        Map<String, StringBuilder> lines = new LinkedHashMap<>();
        for (Model.Attr a : changed) {
            lines.computeIfAbsent(a.obj.id + " " + a.control,
                    k -> new StringBuilder("CHG ").append(origin).append(' ').append(k))
                    .append(' ').append(a.name).append('=').append(a.joined());
        }
        List<String> out = new ArrayList<>();
        lines.values().forEach(b -> out.add(b.toString()));
        out.add("BATCH_END " + batchSeq.incrementAndGet());
        text.broadcast(out);
        if (changed.stream().anyMatch(a -> a.obj.name.startsWith("display")
                && (a.control.equals("position") || a.control.equals("resolution")))) {
            updateOptimalPixelSpace();
        }
        if (playback != null) {
            playback.changed(changed);
        }
    }

    /**
     * Keeps each GPU's {@code pixel_space optimal_width/optimal_height} at the canvas size that shows its enabled
     * displays pixel for pixel: a display covers the part {@code position w × h} of the canvas (the unit square).
     */
    private void updateOptimalPixelSpace() {
        List<Model.Attr> attrs = new ArrayList<>();
        List<String[]> values = new ArrayList<>();
        for (Model.Obj gpu : model.numbered("gpu")) {
            double width = 0;
            double height = 0;
            for (Map<String, Model.Attr> c : gpu.controls()) {
                Model.Attr id = c.get("id");
                Model.Obj d = id != null && id.control.matches("display\\d+") ? model.get("display" + id.joined()) : null;
                Model.Attr enabled = d == null ? null : d.attr("position", "enabled");
                if (enabled != null && enabled.number(0) != 0) {
                    width = Math.max(width, pixelsPerUnit(d, "width", "w"));
                    height = Math.max(height, pixelsPerUnit(d, "height", "h"));
                }
            }
            String[] names = {"optimal_width", "optimal_height"};
            double[] size = {width, height};
            for (int i = 0; i < 2; i++) {
                Model.Attr a = gpu.attr("pixel_space", names[i]);
                String v = a == null || size[i] <= 0 ? null : Commands.number(a, size[i]);
                if (v != null && !v.equals(a.joined())) {
                    attrs.add(a);
                    values.add(new String[] {v});
                }
            }
        }
        if (!attrs.isEmpty()) {
            apply(attrs, values);
        }
    }

    /** A display's resolution along one axis over its size on the canvas; 0 when it has none. */
    private static double pixelsPerUnit(Model.Obj display, String resolution, String size) {
        Model.Attr r = display.attr("resolution", resolution);
        Model.Attr s = display.attr("position", size);
        return r == null || s == null || s.number(0) <= 0 ? 0 : r.number(0) / s.number(0);
    }

    /** Sets values on behalf of the player itself (effects, timers) and publishes them. */
    void apply(List<Model.Attr> attrs, List<String[]> values) {
        List<Model.Attr> changed = new ArrayList<>();
        synchronized (model) {
            for (int i = 0; i < attrs.size(); i++) {
                Model.Attr a = attrs.get(i);
                if (a != null) {
                    a.values = a.parse(String.join(",", values.get(i)));
                    changed.add(a);
                }
            }
            publish("0", changed);
        }
    }

    void apply(Model.Attr a, String... values) {
        apply(Collections.singletonList(a), Collections.singletonList(values));
    }

    /** Keeps {@code monitor disk size_total/size_free} (bytes) at the figures of the FTP tree's disk. */
    /** The wallclock object shows the local time ("yyyy-MM-dd HH:mm:ss", time of day in ns) and zone. */
    private void updateWallclock() {
        Model.Obj clock = model.get("wallclock");
        if (clock == null) {
            return;
        }
        ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        apply(List.of(clock.attr("info", "time"), clock.attr("info", "timecode"), clock.attr("info", "tz_name"),
                clock.attr("info", "tz_offset")), List.of(
                new String[] {now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))},
                new String[] {Long.toString(now.toLocalTime().toNanoOfDay())},
                new String[] {now.getZone().getId()},
                new String[] {Integer.toString(now.getOffset().getTotalSeconds())}));
    }

    private void updateDisk() {
        Model.Obj monitor = model.get("monitor");
        Model.Attr total = monitor == null ? null : monitor.attr("disk", "size_total");
        Model.Attr free = monitor == null ? null : monitor.attr("disk", "size_free");
        try {
            FileStore store = Files.getFileStore(files.root());
            String[] t = {Long.toString(store.getTotalSpace())};
            String[] f = {Long.toString(store.getUsableSpace())};
            synchronized (model) {
                if (total != null && free != null && !(total.joined().equals(t[0]) && free.joined().equals(f[0]))) {
                    apply(List.of(total, free), List.of(t, f));
                }
            }
        } catch (IOException | RuntimeException e) {
            LOG.warning("disk figures: " + e);
        }
    }

    /** RESTART: clients are dropped, the model goes back to its defaults, and after a delay the player is ready. */
    void restart(boolean debug) {
        LOG.info("restart" + (debug ? " (debug)" : ""));
        ready = false;
        transitions.stopAll();
        generators.stopAll();
        text.dropAll();
        synchronized (model) {
            model.reset();
        }
        timers.schedule(() -> {
            ready = true;
            text.broadcast(List.of("EVT ready"));
        }, options.restartDelayMs, TimeUnit.MILLISECONDS);
    }

    /** Blocks until {@link #close()} has run (e.g. after SHUTDOWN). */
    public void awaitClosed() throws InterruptedException {
        closed.await();
    }

    @Override
    public synchronized void close() {
        if (closed.getCount() == 0) {
            return;
        }
        ready = false;
        timers.shutdownNow();
        for (AutoCloseable c : new AutoCloseable[] {text, udp, web, cues, files}) {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                LOG.log(java.util.logging.Level.WARNING, "closing " + c, e);
            }
        }
        if (ownBase && base != null) {
            try (Stream<Path> s = Files.walk(base)) {
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException | UncheckedIOException e) {
                LOG.warning("removing " + base + ": " + e);
            }
        }
        closed.countDown();
        LOG.info("stand-in player closed");
    }
}
