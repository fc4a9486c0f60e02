// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.timebase;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A timecode provider on the network, written as the URL {@code <host>/<source>}, e.g. {@code 10.0.0.5/ltc1}:
 * the source name is the part without the trailing number ({@code ltc}), the number 0 when there is none.
 */
public final class LocatedProvider {

    private static final Pattern SOURCE = Pattern.compile("([^0-9]*[^0-9/])?([0-9]*)");

    private final String host;
    private final String source;
    private final String sourceName;
    private final int sourceNumber;

    /** Parses the URL; IllegalArgumentException when it is not {@code <host>/<source>}. */
    public LocatedProvider(String url) {
        int slash = url == null ? -1 : url.indexOf('/');
        if (slash <= 0 || slash == url.length() - 1 || url.indexOf('/', slash + 1) >= 0) {
            throw new IllegalArgumentException("Not a provider URL <host>/<source>: " + url);
        }
        this.host = url.substring(0, slash);
        this.source = url.substring(slash + 1);
        Matcher m = SOURCE.matcher(source);
        if (!m.matches() || m.group(1) == null) {
            throw new IllegalArgumentException("Not a provider source: " + source);
        }
        this.sourceName = m.group(1);
        this.sourceNumber = m.group(2).isEmpty() ? 0 : Integer.parseInt(m.group(2));
    }

    public LocatedProvider(String host, String source) {
        this(host + "/" + source);
    }

    public String getHost() {
        return host;
    }

    public String getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getSourceNumber() {
        return sourceNumber;
    }

    public String getUrl() {
        return host + "/" + source;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocatedProvider p && p.getUrl().equals(getUrl());
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, source);
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
