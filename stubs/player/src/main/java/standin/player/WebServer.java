// Stand-in for the player: the VIOSO and SPX HTTP endpoints and the web-config page (JDK HttpServer, files in folders).
package standin.player;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain-text answers: name lists are one name a line; files go as bytes.
 * <ul>
 * <li>{@code GET /vioso/api/version} → the release; {@code GET /vioso/files} → names;
 * {@code GET|POST|DELETE /vioso/files/{name}}; {@code POST /vioso/calibration/stop} (3.5.2 API);</li>
 * <li>{@code GET /vioso/file} → the newest file (its name in {@code Content-Disposition}),
 * {@code POST /vioso/file?name=…} replaces every file with this one (3.5.0 API);</li>
 * <li>{@code GET /spx/api/projects} → project folders; {@code GET /spx/api/projects/{p}/rundowns} → their files;</li>
 * <li>{@code GET /}, {@code /config/}, {@code /spx/} → the web-config page.</li>
 * </ul>
 * VIOSO files live in the FTP tree under {@code /ixvitix/vioso}, SPX projects in the folder {@code spx}.
 */
final class WebServer implements AutoCloseable {

    private final Player player;
    private final HttpServer server;
    private final Path vioso;
    private final Path spx;
    private final Path www;

    WebServer(Player player, Path base) throws IOException {
        this.player = player;
        this.vioso = player.files.resolve("/ixvitix/vioso");
        this.spx = Files.createDirectories(base.resolve("spx"));
        this.www = Files.createDirectories(base.resolve("www"));
        if (!Files.exists(www.resolve("index.html"))) {
            Files.writeString(www.resolve("index.html"), "<!DOCTYPE html>\n<html><head><title>"
                    + player.options.name + "</title></head><body><h1>" + player.options.name
                    + "</h1><p>Stand-in player, release " + player.options.release + ".</p></body></html>\n");
        }
        server = HttpServer.create(new InetSocketAddress(Player.HOST, player.options.httpPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange x) throws IOException {
        try (x) {
            String m = x.getRequestMethod();
            String[] p = x.getRequestURI().getPath().replaceFirst("^/", "").split("/");
            for (int i = 0; i < p.length; i++) {
                p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
            }
            String path = String.join("/", p);
            Player.LOG.fine("HTTP " + m + " " + path);
            // the web-config page answers at /, /config/ (where the Commander opens it) and /spx/ (the SPX controller)
            boolean page = path.isEmpty() || path.equals("config") || path.equals("spx");
            if (m.equals("GET") && path.equals("vioso/api/version")) {
                text(x, player.options.release);
            } else if (m.equals("GET") && path.equals("vioso/files")) {
                text(x, String.join("\n", names(vioso, false)));
            } else if (p.length == 3 && path.startsWith("vioso/files/")) {
                file(x, m, child(vioso, p[2]));
            } else if (m.equals("POST") && path.equals("vioso/calibration/stop")) {
                Player.LOG.info("VIOSO calibration stopped");
                Model.Obj o = player.model.get("vioso");
                if (o != null && o.attr("calibration", "enabled") != null) {
                    player.apply(o.attr("calibration", "enabled"), "0");
                }
                text(x, "stopped");
            } else if (path.equals("vioso/file")) {
                single(x, m);
            } else if (m.equals("GET") && path.equals("spx/api/projects")) {
                text(x, String.join("\n", names(spx, true)));
            } else if (m.equals("GET") && p.length == 5 && path.startsWith("spx/api/projects/")
                    && p[4].equals("rundowns") && Files.isDirectory(child(spx, p[3]))) {
                text(x, String.join("\n", names(child(spx, p[3]), false)));
            } else if (m.equals("GET") && (page || p.length == 1 && Files.isRegularFile(child(www, p[0])))) {
                send(x, 200, Files.readAllBytes(child(www, page ? "index.html" : p[0])),
                        page || p[0].endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            } else {
                send(x, 404, ("not found: " + m + " /" + path).getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } catch (IllegalArgumentException e) {
            send(x, 400, e.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private void file(HttpExchange x, String m, Path f) throws IOException {
        switch (m) {
            case "GET" -> {
                if (Files.isRegularFile(f)) {
                    send(x, 200, Files.readAllBytes(f), "application/octet-stream");
                } else {
                    send(x, 404, new byte[0], "text/plain");
                }
            }
            case "POST", "PUT" -> {
                Files.write(f, x.getRequestBody().readAllBytes());
                player.files.changed("created", "/ixvitix/vioso/" + f.getFileName());
                text(x, "stored");
            }
            case "DELETE" -> {
                boolean gone = Files.deleteIfExists(f);
                if (gone) {
                    player.files.changed("deleted", "/ixvitix/vioso/" + f.getFileName());
                }
                send(x, gone ? 200 : 404, new byte[0], "text/plain");
            }
            default -> send(x, 405, new byte[0], "text/plain");
        }
    }

    /** The 3.5.0 API knows one file only. */
    private void single(HttpExchange x, String m) throws IOException {
        if (m.equals("GET")) {
            Path newest = null;
            for (String n : names(vioso, false)) {
                Path f = vioso.resolve(n);
                if (newest == null || Files.getLastModifiedTime(f).compareTo(Files.getLastModifiedTime(newest)) > 0) {
                    newest = f;
                }
            }
            if (newest == null) {
                send(x, 404, new byte[0], "text/plain");
                return;
            }
            x.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + newest.getFileName() + "\"");
            send(x, 200, Files.readAllBytes(newest), "application/octet-stream");
        } else if (m.equals("POST")) {
            String q = x.getRequestURI().getQuery();
            String name = q != null && q.startsWith("name=") ? URLDecoder.decode(q.substring(5), StandardCharsets.UTF_8)
                    : "vioso.vwf";
            Path target = child(vioso, name);
            for (String n : names(vioso, false)) {
                if (!n.equals(name)) {
                    Files.delete(vioso.resolve(n));
                    player.files.changed("deleted", "/ixvitix/vioso/" + n);
                }
            }
            file(x, m, target);
        } else {
            send(x, 405, new byte[0], "text/plain");
        }
    }

    private static Path child(Path dir, String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            throw new IllegalArgumentException("bad name: " + name);
        }
        return dir.resolve(name);
    }

    private static List<String> names(Path dir, boolean folders) throws IOException {
        List<String> out = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir)) {
            for (Path f : ds) {
                if (folders ? Files.isDirectory(f) : Files.isRegularFile(f)) {
                    out.add(f.getFileName().toString());
                }
            }
        }
        out.sort(null);
        return out;
    }

    private static void text(HttpExchange x, String body) throws IOException {
        send(x, 200, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private static void send(HttpExchange x, int code, byte[] body, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
