// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.spx;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** The SPX endpoints of a server's web service: project names, and the rundown names of a project (one a line). */
public class SpxHttpApiClient {

    static final Duration TIMEOUT = Duration.ofSeconds(5);

    private final HttpClient http = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
    private final URI base;

    /** base: e.g. {@code http://host:port/}. */
    public SpxHttpApiClient(URI base) {
        this.base = base;
    }

    public List<String> getProjectNames() throws IOException {
        return lines("spx/api/projects");
    }

    public List<String> getRundownNames(String project) throws IOException {
        return lines("spx/api/projects/" + URLEncoder.encode(project, StandardCharsets.UTF_8).replace("+", "%20")
                + "/rundowns");
    }

    private List<String> lines(String path) throws IOException {
        HttpRequest req = HttpRequest.newBuilder(base.resolve(path)).timeout(TIMEOUT).GET().build();
        HttpResponse<String> res;
        try {
            res = http.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("SPX request interrupted");
        }
        if (res.statusCode() != 200) {
            throw new IOException("SPX request " + req.uri() + " answered " + res.statusCode());
        }
        return res.body().lines().filter(l -> !l.isBlank()).toList();
    }
}
