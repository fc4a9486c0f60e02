// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.vioso;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.connection.transfer.MonitoredInputStream;
import com.ixvitix.api.server.connection.transfer.ServerPorts;
import com.ixvitix.api.server.connection.transfer.TransferMonitor;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The VIOSO calibration files of a server, over its web service (the {@code http=} port of its HELLO). Servers
 * from 3.5.2 keep several named files ({@code /vioso/files/…}); 3.5.0 servers keep one ({@code /vioso/file}).
 * A download under a null or empty name fetches that one current file, and on a 3.5.0 server every name does.
 */
public class ViosoHttpApiClient {

    public static final VersionNumber FIRST_API = new VersionNumberImpl("3.5.0-beta1");
    public static final VersionNumber SECOND_API = new VersionNumberImpl("3.5.2-beta1");
    static final Duration TIMEOUT = Duration.ofSeconds(10);

    private final HttpClient http = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
    private final URI base;
    private VersionNumber version;

    public ViosoHttpApiClient(ServerAddress address) {
        String ip = address.getIp();
        this.base = URI.create("http://" + ip + ":" + ServerPorts.httpPort(ip) + "/vioso/");
    }

    /** The server's release, as its VIOSO service reports it (asked once). */
    public synchronized VersionNumber getServerVersion() throws IOException {
        if (version == null) {
            HttpResponse<String> r = send(request("api/version").GET(), HttpResponse.BodyHandlers.ofString());
            if (r.statusCode() == 404) {
                throw new ViosoNotSupportedException("The server has no VIOSO web service");
            }
            check(r, "api/version");
            VersionNumber v = new VersionNumberImpl(r.body().trim());
            if (!v.isAtLeast(FIRST_API)) {
                throw new ViosoNotSupportedException("Server release " + v.getVersionString() + " has no VIOSO API");
            }
            version = v;
        }
        return version;
    }

    /** Whether the server keeps several named files (API 3.5.2). */
    public boolean isMultiFile() throws IOException {
        return getServerVersion().isAtLeast(SECOND_API);
    }

    /** Downloads the file into a new temporary file; null when the server has no such file. */
    public File getViosoFile(String name, TransferMonitor monitor) throws IOException {
        HttpResponse<InputStream> r = send(request(single(name) ? "file" : "files/" + enc(name)).GET(),
                HttpResponse.BodyHandlers.ofInputStream());
        try (InputStream in = r.body()) {
            if (r.statusCode() == 404) {
                return null;
            }
            check(r, "get " + name);
            File tmp = File.createTempFile("vioso", ".vwf");
            try (OutputStream out = Files.newOutputStream(tmp.toPath())) {
                new MonitoredInputStream(in, r.headers().firstValueAsLong("Content-Length").orElse(-1), monitor)
                        .transferTo(out);
            } catch (IOException e) {
                Files.deleteIfExists(tmp.toPath());
                throw e;
            }
            return tmp;
        }
    }

    /**
     * Stores the file under the name (its own name when null or empty), beside the server's other files; on a
     * 3.5.0 server, which holds one file, it replaces that file.
     */
    public void postViosoFile(File file, String name, TransferMonitor monitor) throws IOException {
        String target = name == null || name.isEmpty() ? file.getName() : name;
        String path = isMultiFile() ? "files/" + enc(target) : "file?name=" + enc(target);
        HttpRequest.BodyPublisher body = HttpRequest.BodyPublishers.fromPublisher(HttpRequest.BodyPublishers
                .ofInputStream(() -> open(file, monitor)), file.length());
        check(send(request(path).POST(body), HttpResponse.BodyHandlers.discarding()), "post " + target);
    }

    public List<String> getViosoFilenames() throws IOException {
        HttpResponse<String> r = send(request("files").GET(), HttpResponse.BodyHandlers.ofString());
        check(r, "list");
        return r.body().lines().filter(l -> !l.isBlank()).toList();
    }

    public void deleteViosoFile(String name) throws IOException {
        HttpResponse<Void> r = send(request("files/" + enc(name)).DELETE(), HttpResponse.BodyHandlers.discarding());
        if (r.statusCode() == 404) {
            throw new ViosoApiException("No VIOSO file " + name + " on the server");
        }
        check(r, "delete " + name);
    }

    public void stopViosoCalibration() throws IOException {
        check(send(request("calibration/stop").POST(HttpRequest.BodyPublishers.noBody()),
                HttpResponse.BodyHandlers.discarding()), "stop calibration");
    }

    private boolean single(String name) throws IOException {
        return name == null || name.isEmpty() || !isMultiFile();
    }

    private static InputStream open(File file, TransferMonitor monitor) {
        try {
            return new MonitoredInputStream(Files.newInputStream(file.toPath()), file.length(), monitor);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(base.resolve(path)).timeout(TIMEOUT);
    }

    private <T> HttpResponse<T> send(HttpRequest.Builder b, HttpResponse.BodyHandler<T> handler) throws IOException {
        try {
            return http.send(b.build(), handler);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("VIOSO request interrupted");
        }
    }

    private static void check(HttpResponse<?> r, String what) throws ViosoApiException {
        if (r.statusCode() / 100 != 2) {
            throw new ViosoApiException("VIOSO " + what + " failed: HTTP " + r.statusCode());
        }
    }

    private static String enc(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
