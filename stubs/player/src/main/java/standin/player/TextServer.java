// Stand-in for the player: the text protocol (UTF-8 lines over TCP, one thread per client).
package standin.player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

/**
 * Accepts clients on the text port and answers their requests:
 * <ul>
 * <li>requests before HELLO are refused; error codes are {@code rejected unknown syntax notfound failed};</li>
 * <li>multi-line replies are {@code #rid OK}, the lines, {@code #rid END}: ENUM_OBJECTS, CTRL_INFO, CTRL_STATUS,
 * FILE_ROOTS ({@code ROOT <path>}), PERF_LIST ({@code PERF <id> <name>}), PERF_SAMPLE ({@code SAMPLE <id> <ns>
 * <value>}), SCHEDULE ({@code ENTRY <ns> <stack number> <major> <minor> <name>}), INPUTS, NDI_SOURCES,
 * PROVIDERS ({@code PROVIDER <host> <object>}); every other verb has one reply line;</li>
 * <li>ATTR lines carry min/max only when the attribute has them and flags only when it has any;</li>
 * <li>SET takes an object name or id; CHG lines group an object's control; origin {@code 0} is the player itself
 * (commands, timers, resets);</li>
 * <li>paths, in requests and notices, are percent-encoded like string values; FILE_STAT answers
 * {@code OK <found 0|1> <dir 0|1> <size> <modified ms>}; TIME answers ns since the player started;</li>
 * <li>MEDIA_PULL answers {@code OK <seq> <library path>} (a missing file is an empty library); MEDIA_PUSHED
 * {@code <path>} makes that XML file the library, answers {@code OK <seq>} and sends {@code MEDIACHG <seq>};</li>
 * <li>CMD system_bg answers OK, then sends the sender {@code MSG id=<n>} and later {@code MSG bg <n> ok|fail};</li>
 * <li>RESTART answers OK, drops every client and resets the model; HELLO says {@code state=starting} until
 * {@code EVT ready}. SHUTDOWN answers OK and stops the player.</li>
 * </ul>
 */
final class TextServer implements AutoCloseable {

    /** A refused request: the reply is {@code #<rid> ERR <code> <text>}. */
    static final class Refused extends Exception {
        final String code;

        Refused(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    private final Player player;
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    TextServer(Player player) throws IOException {
        this.player = player;
        this.server = new ServerSocket(player.options.textPort, 50, InetAddress.getByName(Player.HOST));
        Thread t = new Thread(this::acceptLoop, "standin-text-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Session s = new Session(server.accept());
                sessions.add(s);
                Thread t = new Thread(s, "standin-text-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    Player.LOG.warning("accept: " + e);
                }
            }
        }
    }

    void broadcast(List<String> lines) {
        for (Session s : sessions) {
            if (s.clientId != null) {
                s.send(lines);
            }
        }
    }

    void dropAll() {
        sessions.forEach(Session::close);
    }

    @Override
    public void close() throws IOException {
        server.close();
        dropAll();
    }

    /** One connected client. */
    final class Session implements Runnable {
        private final Socket socket;
        private final Writer out;
        volatile String clientId;
        private List<Object[]> transaction;
        Runnable afterReply;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    handle(line);
                }
            } catch (IOException e) {
                Player.LOG.fine("client " + clientId + " gone: " + e);
            } finally {
                close();
            }
        }

        synchronized void send(List<String> lines) {
            try {
                for (String l : lines) {
                    out.write(l);
                    out.write('\n');
                }
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void send(String line) {
            send(List.of(line));
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                Player.LOG.fine("close: " + e);
            }
        }

        private void handle(String line) {
            if (line.startsWith("HELLO ") || line.equals("HELLO")) {
                hello(line);
                return;
            }
            int sp = line.indexOf(' ');
            String rid = sp < 0 ? line : line.substring(0, sp);
            if (!rid.matches("#\\d+")) {
                send("ERR syntax expected '#<rid> <verb> …' or HELLO: " + line);
                return;
            }
            String rest = sp < 0 ? "" : line.substring(sp + 1);
            int sp2 = rest.indexOf(' ');
            String verb = sp2 < 0 ? rest : rest.substring(0, sp2);
            String args = sp2 < 0 ? "" : rest.substring(sp2 + 1);
            List<String> reply = new ArrayList<>();
            afterReply = null;
            try {
                if (clientId == null) {
                    throw new Refused("syntax", "HELLO first");
                }
                String payload = request(verb, args, reply);
                List<String> all = new ArrayList<>();
                all.add(rid + " OK" + (payload == null || payload.isEmpty() ? "" : " " + payload));
                if (payload == null) {
                    all.addAll(reply);
                    all.add(rid + " END");
                }
                send(all);
                if (afterReply != null) {
                    Runnable r = afterReply;
                    afterReply = null;
                    player.timers.execute(r);
                }
            } catch (Refused e) {
                send(rid + " ERR " + e.code + " " + e.getMessage());
            } catch (IOException e) {
                Player.LOG.info("request " + line + " failed: " + e);
                send(rid + " ERR failed " + e.getMessage());
            } catch (RuntimeException e) {
                Player.LOG.log(Level.WARNING, "request " + line, e);
                send(rid + " ERR failed " + e);
            }
        }

        private void hello(String line) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String w : line.split(" ")) {
                int eq = w.indexOf('=');
                if (eq > 0) {
                    fields.put(w.substring(0, eq), w.substring(eq + 1));
                }
            }
            String id = fields.getOrDefault("client", "c" + Integer.toHexString(System.identityHashCode(this)));
            Player.LOG.info("client " + id + " HELLO " + fields);
            StringBuilder b = new StringBuilder("HELLO");
            player.hello().forEach((k, v) -> b.append(' ').append(k).append('=').append(v));
            send(b.toString());
            // Broadcasts reach the session only once it has its HELLO reply.
            clientId = id;
        }

        /** Runs one request; returns the one-line payload, or null for a multi-line reply (lines added to reply). */
        private String request(String verb, String args, List<String> reply) throws Refused, IOException {
            String[] a = args.isEmpty() ? new String[0] : args.split(" ");
            switch (verb) {
                case "ENUM_OBJECTS" -> {
                    synchronized (player.model) {
                        player.model.objects().forEach(o -> reply.add("OBJ " + o.id + " " + o.name));
                    }
                    return null;
                }
                case "CTRL_INFO", "CTRL_STATUS" -> {
                    Model.Obj o = object(arg(a, 0));
                    synchronized (player.model) {
                        o.controls().forEach(c -> {
                            if (verb.equals("CTRL_INFO")) {
                                reply.add("CTRL " + c.values().iterator().next().control);
                            }
                            c.values().forEach(at -> reply.add(verb.equals("CTRL_INFO") ? at.info()
                                    : "VAL " + at.control + " " + at.name + "=" + at.joined()));
                        });
                    }
                    return null;
                }
                case "SET" -> {
                    set(a);
                    return "";
                }
                case "BEGIN" -> {
                    if (transaction != null) {
                        throw new Refused("rejected", "transaction already open");
                    }
                    transaction = new ArrayList<>();
                    return "";
                }
                case "COMMIT" -> {
                    if (transaction == null) {
                        throw new Refused("rejected", "no transaction open");
                    }
                    List<Object[]> t = transaction;
                    transaction = null;
                    commit(t);
                    return "";
                }
                case "CMD" -> {
                    return player.commands.run(args, this);
                }
                case "RESTART" -> {
                    afterReply = () -> player.restart(args.equals("debug"));
                    return "";
                }
                case "SHUTDOWN" -> {
                    Player.LOG.info("shutdown requested by " + clientId);
                    afterReply = player::close;
                    return "";
                }
                case "FILE_ROOTS" -> {
                    reply.add("ROOT " + Model.encode(FileService.MEDIA));
                    return null;
                }
                case "FILE_STAT" -> {
                    return player.files.stat(path(a, 0));
                }
                case "MKDIR" -> {
                    player.files.mkdir(path(a, 0));
                    return "";
                }
                case "THUMB" -> {
                    return Model.encode(player.files.thumbnail(path(a, 0), arg(a, 1)));
                }
                case "ENCODE" -> {
                    return player.files.encode(path(a, 0), path(a, 1), arg(a, 2));
                }
                case "MEDIA_PULL" -> {
                    return player.files.mediaSeq() + " " + Model.encode(FileService.MEDIA_LIBRARY);
                }
                case "MEDIA_PUSHED" -> {
                    return Long.toString(player.files.mediaPushed(path(a, 0)));
                }
                case "PERF_LIST" -> {
                    for (int i = 0; i < PERF.length; i++) {
                        reply.add("PERF " + (i + 1) + " " + PERF[i]);
                    }
                    return null;
                }
                case "PERF_SAMPLE" -> {
                    for (String id : a) {
                        reply.add("SAMPLE " + id + " " + player.timeNanos() + " " + sample(id));
                    }
                    return null;
                }
                case "TIME" -> {
                    return Long.toString(player.timeNanos());
                }
                case "SCHEDULE" -> {
                    player.cues.schedule(number(arg(a, 0)), number(arg(a, 1)), reply);
                    return null;
                }
                case "INPUTS", "NDI_SOURCES" -> {
                    return null;
                }
                case "PROVIDERS" -> {
                    synchronized (player.model) {
                        for (Model.Obj o : player.model.objects()) {
                            if (o.name.matches("(tcg|ltc)\\d+|mtc")) {
                                reply.add("PROVIDER " + Player.HOST + " " + o.name);
                            }
                        }
                    }
                    return null;
                }
                default -> throw new Refused("unknown", "verb " + verb);
            }
        }

        private void set(String[] a) throws Refused {
            if (a.length < 3) {
                throw new Refused("syntax", "SET <object> <control> <attr>=<values> …");
            }
            Model.Obj o = object(a[0]);
            List<Object[]> changes = new ArrayList<>();
            synchronized (player.model) {
                for (String pair : Arrays.copyOfRange(a, 2, a.length)) {
                    int eq = pair.indexOf('=');
                    Model.Attr at = eq < 0 ? null : o.attr(a[1], pair.substring(0, eq));
                    if (at == null) {
                        throw new Refused("unknown", "attribute " + a[0] + " " + a[1] + " " + pair);
                    }
                    if (at.has("RO")) {
                        throw new Refused("rejected", at.name + " is read-only");
                    }
                    try {
                        changes.add(new Object[] {at, at.parse(pair.substring(eq + 1))});
                    } catch (IllegalArgumentException e) {
                        throw new Refused("rejected", e.getMessage());
                    }
                }
                if (transaction != null) {
                    transaction.addAll(changes);
                } else {
                    commit(changes);
                }
            }
        }

        private void commit(List<Object[]> changes) {
            List<Model.Attr> changed = new ArrayList<>();
            List<Model.Attr> triggers = new ArrayList<>();
            synchronized (player.model) {
                for (Object[] c : changes) {
                    Model.Attr at = (Model.Attr) c[0];
                    at.values = (String[]) c[1];
                    changed.add(at);
                    if (at.has("TRIG")) {
                        triggers.add(at);
                    }
                }
                player.publish(clientId, changed);
            }
            triggers.forEach(player.transitions::trigger);
            changed.forEach(player.generators::changed);
        }

        private Model.Obj object(String nameOrId) throws Refused {
            Model.Obj o = nameOrId.matches("\\d+") ? player.model.get(Integer.parseInt(nameOrId))
                    : player.model.get(nameOrId);
            if (o == null) {
                throw new Refused("unknown", "object " + nameOrId);
            }
            return o;
        }
    }

    private static final String[] PERF = {"cpu_load_percent", "heap_used_mb", "heap_max_mb", "threads",
        "uptime_s", "text_clients"};

    private double sample(String id) throws Refused {
        Runtime rt = Runtime.getRuntime();
        return switch (id) {
            case "1" -> Math.max(0, ((com.sun.management.OperatingSystemMXBean) ManagementFactory
                    .getOperatingSystemMXBean()).getProcessCpuLoad() * 100);
            case "2" -> (rt.totalMemory() - rt.freeMemory()) / 1048576.0;
            case "3" -> rt.maxMemory() / 1048576.0;
            case "4" -> Thread.activeCount();
            case "5" -> ManagementFactory.getRuntimeMXBean().getUptime() / 1000.0;
            case "6" -> sessions.size();
            default -> throw new Refused("unknown", "counter " + id);
        };
    }

    static String arg(String[] a, int i) throws Refused {
        if (i >= a.length) {
            throw new Refused("syntax", "missing argument " + (i + 1));
        }
        return a[i];
    }

    static String path(String[] a, int i) throws Refused {
        try {
            return Model.decode(arg(a, i));
        } catch (IllegalArgumentException e) {
            throw new Refused("syntax", e.getMessage());
        }
    }

    static long number(String s) throws Refused {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Refused("syntax", "not a number: " + s);
        }
    }
}
